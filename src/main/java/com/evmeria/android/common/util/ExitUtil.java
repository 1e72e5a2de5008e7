/*
 * Network checks for error reporting and playback. canReport and onPlayTimeout both rest on
 * isConnected, and onPlayTimeout shows the application's no-network toast only when the device is
 * offline.
 */
package com.evmeria.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmeria.android.core.MyApplication;

public final class ExitUtil {
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Errors are reported only while the network is up. */
	public static boolean canReport(Context context) {
		return isConnected(context);
	}

	/** A track that never started: tells the user when the network is the cause. */
	public static void onPlayTimeout(Context context) {
		if (!isConnected(context)) {
			MyApplication.getInstance().showNoNetworkToast();
		}
	}
}
