package com.taobao.munion.view.webview.windvane.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class OrientationReceiver.
 */
final class OrientationReceiver extends BroadcastReceiver {
	final MraidComponents holder;

	/**
	 * The constructor.
	 * 
	 * @param paramOrientationPropertiesManager
	 *            the components holder
	 */
	OrientationReceiver(MraidComponents paramOrientationPropertiesManager) {
		this.holder = paramOrientationPropertiesManager;
	}

	/**
	 * On receive.
	 * 
	 * @param paramContext
	 *            the context
	 * @param paramIntent
	 *            the intent
	 */
	public final void onReceive(Context paramContext, Intent paramIntent) {
		// CONFIGURATION_CHANGED is broadcast for any configuration change, not only rotation.
		// Other actions are ignored.
		if (paramIntent.getAction().equals(
				"android.intent.action.CONFIGURATION_CHANGED")) {
			MraidComponents localOrientationPropertiesManager = this.holder;
			String event = "{ orientation: "
					+ DeviceInfo
							.getOrientationDegrees(localOrientationPropertiesManager.context)
					+ "}";
			// Orientation is sent before size, so the page sees the new angle first.
			MraidBridge.fireEvent(localOrientationPropertiesManager.webView, "orientationChange", event);
			MraidWebView lf = this.holder.webView;
			MraidComponents lc = this.holder;
			// The size is read from the web view at the time of the broadcast, which may still be
			// before relayout.
			String result = DeviceInfo
					.describeViewSize(lc.webView);
			MraidBridge.fireEvent(lf, "sizeChange", result);
		}
	}

}
