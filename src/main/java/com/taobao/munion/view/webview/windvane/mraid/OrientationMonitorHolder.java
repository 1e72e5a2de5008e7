/*
 * Keeps the context, web view and bridge from the constructor in package-visible fields. With no
 * setter, only code in this package can fill receiver.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;

/**
 * Groups what orientation handling needs. The constructor leaves receiver null.
 */
public final class OrientationMonitorHolder {
	MraidWebView webView;
	Context context;
	MraidBridge bridge;
	OrientationReceiver receiver;

	public OrientationMonitorHolder(Context context, MraidWebView webView,
			MraidBridge bridge) {
		this.context = context;
		this.webView = webView;
		this.bridge = bridge;
	}

}
