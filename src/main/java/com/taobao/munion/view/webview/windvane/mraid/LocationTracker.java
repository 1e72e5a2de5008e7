package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.location.LocationManager;

/**
 * The Class LocationTracker.
 */
public final class LocationTracker {
	Context context;
	MraidWebView webView;
	MraidBridge bridge;
	private LocationManager locationManager;
	private LocationProviderListener gpsListener;
	private LocationProviderListener networkListener;
	private int refCount;
	final int updateInterval = 1000;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            the param context
	 * @param webView
	 *            the param mraid web view
	 * @param bridge
	 *            the param mraid bridge
	 */
	public LocationTracker(Context context,
			MraidWebView webView, MraidBridge bridge) {
		this.context = context;
		this.webView = webView;
		this.bridge = bridge;
		try {
			// Listeners exist only for providers the manager reports. A SecurityException leaves
			// any listener not yet created null.
			this.locationManager = ((LocationManager) this.context
					.getSystemService("location"));
			if (this.locationManager.getProvider("gps") != null)
				this.gpsListener = new LocationProviderListener(this, "gps");
			if (this.locationManager.getProvider("network") != null)
				this.networkListener = new LocationProviderListener(this,
						"network");
		} catch (SecurityException e) {
		}
	}

	/**
	 * Start.
	 */
	public final void start() {
		// Every start registers the listeners, since each one unregisters itself after its first
		// fix. Registering a listener that is still registered replaces its request.
		if (this.networkListener != null)
			this.networkListener.startUpdates();
		if (this.gpsListener != null)
			this.gpsListener.startUpdates();
		this.refCount = (1 + this.refCount);
	}

	/**
	 * Stop.
	 */
	public final void stop() {
		// A single stop ends updates for every caller, however many starts came before. Each
		// listener is stopped separately, so a null or failing listener does not keep the other
		// running.
		this.refCount = 0;
		try {
			this.gpsListener.stopUpdates();
		} catch (Exception e) {
		}
		try {
			this.networkListener.stopUpdates();
		} catch (Exception e) {
		}
	}

}
