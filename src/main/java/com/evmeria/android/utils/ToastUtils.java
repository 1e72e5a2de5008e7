/*
 * Shows short toasts. show and showToast behave the same, so callers may use either name.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}
}
