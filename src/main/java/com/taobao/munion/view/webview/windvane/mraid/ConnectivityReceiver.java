/*
 * Turns each connectivity-change broadcast into two MRAID events on the web view held by the
 * shared NetworkMonitorHolder, whose context is also used for every network query. "networkChange"
 * carries whether a network is connected and its kind, and "networkProtocolChange" then carries
 * the mobile subtype name.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The Class ConnectivityReceiver.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final NetworkMonitorHolder holder;

	/**
	 * Instantiates a new connectivity receiver.
	 * 
	 * @param holder
	 *            the network monitor
	 */
	ConnectivityReceiver(NetworkMonitorHolder holder) {
		this.holder = holder;
	}

	public final void onReceive(Context context, Intent intent) {
		// Only the connectivity-change action is handled; any other action does nothing.
		if (intent.getAction().equals(
				"android.net.conn.CONNECTIVITY_CHANGE")) {
			NetworkMonitorHolder monitor = this.holder;
			// Any exception is swallowed here, so a failure while building or sending the first
			// event also skips the second.
			try {
				// For example, {"online":true,"connection":"wifi"}; connection is "cell", "wifi",
				// "offline" or "unknown".
				JSONObject networkJson = new JSONObject();
				networkJson.put("online", DeviceInfo
						.isNetworkAvailable(monitor.context));
				networkJson.put("connection", DeviceInfo
						.getNetworkType(monitor.context));
				String networkChangeValues = networkJson.toString();
				MraidBridge.fireEvent(monitor.webView,
						"networkChange", networkChangeValues);
				JSONObject protocolJson = new JSONObject();
				// This value is empty unless the mobile network is connected and network-state
				// permission is granted.
				protocolJson.put("connection", DeviceInfo
						.getNetworkSubtypeName(monitor.context));
				String networkTypes = protocolJson.toString();
				MraidBridge.fireEvent(monitor.webView,
						"networkProtocolChange", networkTypes);
			} catch (Exception e) {
			}
		}
	}
}
