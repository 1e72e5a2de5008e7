/*
 * Per-view MRAID coordinator: the constructor wires one MraidWebView to network, orientation and
 * location monitors that share the MraidBridge singleton. startListening and stopListening switch
 * those monitors on and off by event name, matched case-insensitively; unknown names do nothing.
 * sendSizeChange pushes a sizeChange event with new dimensions to the page. Starts and stops for
 * networkChange must be paired, because that monitor keeps a listener count that decides when its
 * receiver is unregistered.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taobao.munion.base.Logger;
import com.taobao.munion.view.webview.windvane.WindVaneWebViewHolder;

import org.json.JSONObject;

public final class MraidManager {
	Context context;
	MraidWebView webView;
	OrientationMonitorHolder orientationMonitor;
	LocationTracker locationMonitor;
	NetworkMonitorHolder connectivityMonitor;
	MraidBridge bridge;
	WindVaneWebViewHolder windVaneHolder;
	
	public MraidManager(final Context context, final MraidWebView mraidWebview) {
		this.context = context;
		webView = mraidWebview;
		// The holder wraps the same web view, so events sent through fireEventOnObject reach this
		// page.
		windVaneHolder = new WindVaneWebViewHolder();
		windVaneHolder.webView = webView;
		bridge = MraidBridge.getInstance();
		connectivityMonitor = new NetworkMonitorHolder(this.context,this.webView,bridge);
		orientationMonitor = new OrientationMonitorHolder(this.context,this.webView,bridge);
		locationMonitor = new LocationTracker(this.context,this.webView,bridge);
	}
	/**
	 * 通知大小变化
	 * @param width
	 *            height
	 */
	public final void sendSizeChange(final int width, final int height, final String... iframeId) {
		OrientationMonitorHolder monitor = orientationMonitor;
		try {
			Logger.debug("size change widht = %s height = %s", width, height);
			String sourceIframeId = null;
			// Only the first optional iframe id is used. E.g. sendSizeChange(320, 50, "f1") sends
			// width 320, height 50 and _iframeId f1; with no id, or an empty one, _iframeId is
			// left out.
			if (iframeId != null && iframeId.length > 0) {
				sourceIframeId = iframeId[0];
			}
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("width", width);
			jsonobject.put("height", height);
			if (!TextUtils.isEmpty(sourceIframeId)) {
				jsonobject.put("_iframeId", sourceIframeId);
			}
			monitor.bridge.fireEvent(monitor.webView, "sizeChange", jsonobject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
     
	/**
	 * Starts listening for the given event type.
	 * @param type
	 *            listener type
	 */
	public final void startListening(final String type) {
		// type must be non-null, otherwise equalsIgnoreCase throws NullPointerException.
		if (type.equalsIgnoreCase("networkChange")) {
			NetworkMonitorHolder monitor = connectivityMonitor;
			// The receiver and filter are created for the first listener only
			if (monitor.listenerCount == 0) {
				monitor.receiver = new ConnectivityReceiver(monitor);
				monitor.filter = new IntentFilter();
				monitor.filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			}
			monitor.listenerCount++;
			// Registration happens on every call, reusing the same receiver and filter once they
			// exist.
			monitor.context.registerReceiver(monitor.receiver, monitor.filter);
		} else if (type.equalsIgnoreCase("locationChange")) {
			locationMonitor.start();
		} else if (type.equalsIgnoreCase("orientationChange")) {
			OrientationMonitorHolder monitor = orientationMonitor;
			try {
				if (monitor.receiver == null) {
					monitor.receiver = new OrientationReceiver(monitor);
				}
				// The receiver is created lazily and kept across stops; any registration failure
				// is ignored.
				monitor.context.registerReceiver(monitor.receiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 *  取消监听
	 *  @param type listener type
	 */
	public final void stopListening(final String type) {
		if (type.equalsIgnoreCase("networkChange")) {
			NetworkMonitorHolder monitor = connectivityMonitor;
			// Each stop must match an earlier start: only the step from 1 to 0 unregisters and
			// drops the receiver and filter, at any other count the receiver stays registered.
			monitor.listenerCount--;
			// The receiver is dropped once the last listener is gone
			if (monitor.listenerCount == 0) {
				monitor.context.unregisterReceiver(monitor.receiver);
				monitor.receiver = null;
				monitor.filter = null;
			}
		} else if (type.equalsIgnoreCase("locationChange")) {
			locationMonitor.stop();
		} else if (type.equalsIgnoreCase("orientationChange")) {
			OrientationMonitorHolder monitor = orientationMonitor;
			try {
				// The receiver field is not cleared, so a later start registers the same instance
				// again.
				if (monitor.receiver != null) {
					monitor.context.unregisterReceiver(monitor.receiver);
				}
			} catch (Exception e) {
			}
		}
	}
}
