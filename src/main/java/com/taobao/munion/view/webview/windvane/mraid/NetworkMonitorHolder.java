package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.content.IntentFilter;

/**
 * The Class NetworkMonitorHolder.
 */
public final class NetworkMonitorHolder {
	/**
	 * Starts with count 0. Filter and receiver stay null until assigned outside the constructor.
	 */
	Context context;
	MraidWebView webView;
	MraidBridge bridge;
	IntentFilter filter;
	ConnectivityReceiver receiver;
	int listenerCount = 0;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            the context
	 * @param webView
	 *            the web view
	 * @param bridge
	 *            the bridge
	 */
	public NetworkMonitorHolder(Context context, MraidWebView webView,
			MraidBridge bridge) {
		this.context = context;
		this.webView = webView;
		this.bridge = bridge;
	}

}
