/*
 * Carries text to the main thread for MyApplication.showToast; run shows it through ToastUtils
 * with MyApplication.getInstance() rather than the stored app.
 */
package com.evmeria.android.core;

import com.evmeria.android.utils.ToastUtils;

final class ToastRunnable implements Runnable {

	private final MyApplication app;

	ToastRunnable(MyApplication application, CharSequence charSequence) {
		app = application;
		text = charSequence;
	}

	private final CharSequence text;

	@Override
	public void run() {
		ToastUtils.show(MyApplication.getInstance(), text);
	}
}
