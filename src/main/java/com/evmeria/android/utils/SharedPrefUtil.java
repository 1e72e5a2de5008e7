/*
 * Read-only accessors over the private preference file named Data, which is opened once when the
 * class loads; each getter returns defValue when the key is absent.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.core.MyApplication;

public final class SharedPrefUtil {

	/**
	 * Loading this class needs MyApplication.getInstance() to be set already.
	 */
	private static SharedPreferences prefs = MyApplication.getInstance()
			.getSharedPreferences("Data", Context.MODE_PRIVATE);

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

}
