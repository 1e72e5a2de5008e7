package com.evmeria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

public final class UserInfoPrefs {
    /**
     * Loaded at class initialization, so MyApplication must already have its instance.
     */
    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);

    public static String getUserInfoString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
