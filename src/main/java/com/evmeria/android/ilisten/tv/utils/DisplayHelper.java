/*
 * A single shared instance whose public lyricOffset any screen may read or set; it starts at 0.
 */
package com.evmeria.android.ilisten.tv.utils;

/**
 * Layout values shared by the screens: lyricOffset is the lyric view's starting Y offset.
 */
public class DisplayHelper {
    private static final DisplayHelper instance = new DisplayHelper();

    public int lyricOffset = 0;

    public static DisplayHelper getInstance() {
        return instance;
    }
}
