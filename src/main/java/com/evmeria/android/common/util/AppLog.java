/*
 * A thin static front to LogUtil. The one-argument forms log under the tag "AppLog", and the
 * two-argument forms log under the caller's tag. log, logWithTag, info and print all write at info
 * level. debug uses LogUtil's debug call, while logError and error use its error calls, and error
 * also passes the Throwable.
 */
package com.evmeria.android.common.util;

import com.evmeria.android.utils.LogUtil;

public final class AppLog {
	private static final String TAG = "AppLog";

	public static void log(String msg) {
		LogUtil.logInfoTagged(TAG, msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.logInfoTagged(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		LogUtil.logInfoTagged(tag, msg);
	}

	public static void info(String tag, String msg) {
		LogUtil.logInfoTagged(tag, msg);
	}

	public static void print(String msg) {
		LogUtil.logInfoTagged(TAG, msg);
	}

	public static void debug(String msg) {
		LogUtil.logDebug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		LogUtil.logDebug(tag, msg);
	}

	public static void logError(String msg) {
		LogUtil.logErrorTagged(TAG, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		LogUtil.logError(tag, msg, e);
	}
}
