/*
 * Reads and writes boolean, int and string settings by key in the private "app_config" preferences
 * file of the application context. Every call fetches the preferences again, so no instance is
 * held here. A missing key returns the caller's default. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.evmeria.android.ilisten.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

/**
 * The Kotlin app's settings, kept in one SharedPreferences file of the application.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
