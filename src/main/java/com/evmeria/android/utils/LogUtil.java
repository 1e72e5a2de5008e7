/*
 * Wraps android.util.Log behind a global on/off switch and a minimum level, and drops calls with a
 * null tag or message without logging them.
 */
package com.evmeria.android.utils;

import android.util.Log;

public final class LogUtil {
	public static boolean enabled = true;
	/**
	 * Compared against Log priorities, which rise from VERBOSE to ERROR. Setting Log.WARN keeps
	 * only the output of logError and logErrorTagged.
	 */
	public static int level = Log.DEBUG; // 默认打印出debug级别以上的log

	public static void logInfo(String message) {
		if (enabled && (level <= Log.INFO) && (message != null)) {
			// Always uses the fixed tag "info".
			Log.i("info", message);
		}
	}

	public static void logDebug(String tag, String message) {
		if (enabled && (level <= Log.DEBUG) && (tag != null) && (message != null)) {
			Log.d(tag, message);
		}

	}

	public static void logError(String tag, String message, Throwable e) {
		if (enabled && (level <= Log.ERROR) && (tag != null) && (message != null)) {
			Log.e(tag, message, e);
		}
	}

	public static void logInfoTagged(String tag, String message) {
		if (enabled && (level <= Log.INFO) && (tag != null) && (message != null)) {
			Log.i(tag, message);
		}
	}

	public static void logErrorTagged(String tag, String message) {
		if (enabled && (level <= Log.ERROR) && (tag != null) && (message != null)) {
			Log.e(tag, message);
		}
	}
}
