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
	 * @param paramContext
	 *            the param context
	 * @param paramMraidWebView
	 *            the param mraid web view
	 * @param paramMraidBridge
	 *            the param mraid bridge
	 */
	public LocationTracker(Context paramContext,
			MraidWebView paramMraidWebView, MraidBridge paramMraidBridge) {
		this.context = paramContext;
		this.webView = paramMraidWebView;
		this.bridge = paramMraidBridge;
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
		} catch (SecurityException localSecurityException) {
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
		} catch (Exception localException1) {
		}
		try {
			this.networkListener.stopUpdates();
		} catch (Exception localException2) {
		}
	}

}
