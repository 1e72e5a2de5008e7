/*
 * Callback for status messages at three severities: info, warning, error.
 */
package com.evmeria.android.utils;

public interface StatusListener {
	void onInfo(String message);
	void onWarning(String message);
	void onError(String message);
}
