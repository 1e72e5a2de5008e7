package com.evmeria.android.utils;

import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

public final class UserInfoPrefs {
    /**
     * Loaded at class initialization, so MyApplication must already have its instance. Mode 0 is
     * private.
     */
    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("user_info", 0);

    public static String getUserInfoString(String str, String str2) {
        return prefs.getString(str, str2);
    }
}
