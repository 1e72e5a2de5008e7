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
	 * @param paramNetworkMonitor
	 *            the network monitor
	 */
	ConnectivityReceiver(NetworkMonitorHolder paramNetworkMonitor) {
		this.holder = paramNetworkMonitor;
	}

	/**
	 * Each connectivity broadcast produces two events. Both share one try, so a failure while
	 * building the first also suppresses the second, with nothing logged.
	 */
	public final void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equals(
				"android.net.conn.CONNECTIVITY_CHANGE")) {
			NetworkMonitorHolder localNetworkMonitor = this.holder;
			try {
				// Example payload: {"online":true,"connection":"wifi"}.
				JSONObject localJSONObject3 = new JSONObject();
				localJSONObject3.put("online", DeviceInfo
						.isNetworkAvailable(localNetworkMonitor.context));
				localJSONObject3.put("connection", DeviceInfo
						.getNetworkType(localNetworkMonitor.context));
				String networkChangeValues = localJSONObject3.toString();
				MraidBridge.fireEvent(localNetworkMonitor.webView,
						"networkChange", networkChangeValues);
				// The connection field carries the mobile subtype name, or "" when mobile is not
				// connected.
				JSONObject localJSONObject1 = new JSONObject();
				localJSONObject1.put("connection", DeviceInfo
						.getNetworkSubtypeName(localNetworkMonitor.context));
				String networkTypes = localJSONObject1.toString();
				MraidBridge.fireEvent(localNetworkMonitor.webView,
						"networkProtocolChange", networkTypes);
			} catch (Exception localException1) {
			}
		}
	}
}
