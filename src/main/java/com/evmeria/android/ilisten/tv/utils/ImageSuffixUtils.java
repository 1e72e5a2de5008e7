/*
 * Supplies one fixed query string that asks for a 400x400 cover when appended to a cover URL.
 */
package com.evmeria.android.ilisten.tv.utils;

/**
 * The size suffix appended to an original (full-size) cover URL.
 */
public class ImageSuffixUtils {

    public static String getSuffix() {
        return "?size=400x400";
    }
}
