/*
 * Reads and writes string settings in the private "app_setting" preferences file, which is opened
 * once from the MyApplication instance when the class loads.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

public final class AppSettings {
    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE);

    public static void putSetting(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read right after it sees the new
        // value.
        editor.commit();
    }

    public static boolean isDecryptedStreamPlay() {
        // Returns true only when "play_type" is "decrypted_stream"; an unset key defaults to
        // "decrypted_file" and gives false.
        return "decrypted_stream".equals(prefs.getString("play_type", "decrypted_file"));
    }
}
