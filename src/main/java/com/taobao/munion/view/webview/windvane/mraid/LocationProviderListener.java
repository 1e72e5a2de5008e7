/*
 * Follows one location provider for a LocationTracker. startUpdates registers for updates, and the
 * first fix is sent to the owner's web view as a "locationChange" event, after which the listener
 * unregisters, so each start yields one fix. A disabled or out-of-service provider sends an
 * "error" event instead.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * Listens to one location provider and forwards its updates and failures to
 * the web view of the owning LocationTracker.
 */
final class LocationProviderListener implements LocationListener {
	final LocationTracker owner;
	LocationManager locationManager;
	String provider;

	/**
	 * Instantiates a new location provider listener.
	 * 
	 * @param owner
	 *            the location tracker
	 * @param provider
	 *            the string
	 */
	public LocationProviderListener(LocationTracker owner,
			String provider) {
		this.owner = owner;
		this.provider = provider;
		// The owner's context must already be set, since the location service is looked up once
		// here.
		this.locationManager = ((LocationManager) this.owner.context
				.getSystemService("location"));
	}

	/**
	 * Stop updates.
	 */
	public final void stopUpdates() {
		this.locationManager.removeUpdates(this);
	}

	/**
	 * Start updates.
	 */
	public final void startUpdates() {
		// A zero minimum time and distance lets the first fix arrive as soon as the provider has
		// one.
		this.locationManager.requestLocationUpdates(this.provider, 0L, 0.0F,
				this);
	}

	public final void onLocationChanged(Location location) {
		// Builds, for example, { lat: 30.5, lon: 120.1, acc: 5.0, alt:12.0, type: "gps", ts: ...};
		// the keys differ from DeviceInfo.getLocationString, which uses tp and single quotes.
		StringBuilder builder = new StringBuilder()
				.append("{ lat: ")
				.append(location.getLatitude())
				.append(", lon: ")
				.append(location.getLongitude())
				.append(", acc: ")
				.append(location.getAccuracy())
				.append(", alt:")
				.append(location.getAltitude())
				.append(", type: \"")
				.append(location.getProvider())
				.append("\", ts: ")
				.append(location.getTime())
				.append("}");
		String data = builder.toString();
		MraidWebView webView = this.owner.webView;
		MraidBridge.fireEvent(webView, "locationChange", data);
		// Unregistering makes each request one-shot; LocationTracker.start must register again for
		// the next fix.
		stopUpdates();
	}

	/**
	 * The error is reported but the listener stays registered.
	 */
	public final void onProviderDisabled(String provider) {
		String error = "Location cannot be identified";
		MraidWebView webView = this.owner.webView;
		MraidBridge.fireEvent(webView, "error", error);
	}

	/**
	 * Enabling a provider does not restart updates.
	 */
	public final void onProviderEnabled(String provider) {
	}

	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
		// Only OUT_OF_SERVICE is reported; a temporarily unavailable provider sends nothing.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			String event = "Location cannot be identified";
			MraidWebView webView = this.owner.webView;
			MraidBridge.fireEvent(webView, "error", event);
		}
	}

}
