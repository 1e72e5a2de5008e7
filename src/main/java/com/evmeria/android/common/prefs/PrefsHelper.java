/*
 * Static wrapper over a private SharedPreferences file named common. Until init runs, writes are
 * ignored and reads return the caller's default; only the first init call binds the file.
 */
package com.evmeria.android.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("common",
					Context.MODE_PRIVATE);
		}
	}

	public static void putString(String key, String value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			// commit is synchronous, so this call blocks until the value is written.
			editor.commit();
		}
	}

	public static String getString(String key, String def) {
		if (prefs == null) {
			return def;
		}
		return prefs.getString(key, def);
	}

}
