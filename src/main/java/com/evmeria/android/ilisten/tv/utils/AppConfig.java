/*
 * A single shared instance holding one mutable int, which stays 0 until something sets it.
 */
package com.evmeria.android.ilisten.tv.utils;

/**
 * Configuration read by the lyric view; configValue is its configuration parameter.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public int configValue = 0;

    public static AppConfig getInstance() {
        return instance;
    }
}
