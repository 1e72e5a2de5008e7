/*
 * On configuration-change broadcasts, sends the holder's web view an "orientationChange" event
 * with the display rotation in degrees, then a "sizeChange" event with the view's current width
 * and height.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class OrientationReceiver.
 */
final class OrientationReceiver extends BroadcastReceiver {
	final OrientationMonitorHolder holder;

	/**
	 * The constructor.
	 * 
	 * @param holder
	 *            the components holder
	 */
	OrientationReceiver(OrientationMonitorHolder holder) {
		this.holder = holder;
	}

	/**
	 * On receive.
	 * 
	 * @param context
	 *            the context
	 * @param intent
	 *            the intent
	 */
	public final void onReceive(Context context, Intent intent) {
		// This action fires for any configuration change, not only rotation, so both events can
		// repeat unchanged values.
		if (intent.getAction().equals(
				"android.intent.action.CONFIGURATION_CHANGED")) {
			OrientationMonitorHolder monitor = this.holder;
			// For example, ROTATION_90 gives "{ orientation: 90}"; an unknown rotation gives -1.
			String event = "{ orientation: "
					+ DeviceInfo
							.getOrientationDegrees(monitor.context)
					+ "}";
			MraidBridge.fireEvent(monitor.webView, "orientationChange", event);
			MraidWebView webView = this.holder.webView;
			String result = DeviceInfo
					.describeViewSize(this.holder.webView);
			MraidBridge.fireEvent(webView, "sizeChange", result);
		}
	}

}
