/*
 * Forwards to ImageSuffixUtils.getSuffix, so baseUrl returns the size query suffix, not a URL
 * base.
 */
package com.evmeria.android.ilisten.tv.utils;

/**
 * The older screens' name for ImageSuffixUtils.
 */
public class ImageUrlUtils {

    public static String baseUrl() {
        return ImageSuffixUtils.getSuffix();
    }
}
