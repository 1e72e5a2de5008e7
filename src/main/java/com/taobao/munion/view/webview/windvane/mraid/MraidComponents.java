package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;

/**
 * Groups what orientation handling needs. The constructor leaves receiver null.
 */
public final class MraidComponents {
	MraidWebView webView;
	Context context;
	MraidBridge bridge;
	OrientationReceiver receiver;

	public MraidComponents(Context context2, MraidWebView webView2,
			MraidBridge bridge2) {
		this.context = context2;
		this.webView = webView2;
		this.bridge = bridge2;
	}

}
