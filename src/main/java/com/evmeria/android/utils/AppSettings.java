package com.evmeria.android.utils;

import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

public final class AppSettings {
    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("app_setting", 0);

    public static void putSetting(String str, String str2) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(str, str2);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static boolean isDecryptedStreamPlay() {
        // False when play_type was never set, since the default is "decrypted_file".
        return "decrypted_stream".equals(prefs.getString("play_type", "decrypted_file"));
    }
}
