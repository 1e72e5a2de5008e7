package com.taobao.munion.view.webview.windvane.mraid;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
	 * @param paramLocationTracker
	 *            the location tracker
	 * @param paramString
	 *            the string
	 */
	public LocationProviderListener(LocationTracker paramLocationTracker,
			String paramString) {
		this.owner = paramLocationTracker;
		this.provider = paramString;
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
		// Zero minimum time and distance request every update the provider delivers.
		this.locationManager.requestLocationUpdates(this.provider, 0L, 0.0F,
				this);
	}

	/**
	 * Sends one fix to the page as "locationChange", then unregisters. Each start yields at most
	 * one location per provider, e.g. "{ lat: 30.2, lon: 120.1, acc: 15.0, alt:0.0, type: \"gps\",
	 * ts: ...}".
	 */
	public final void onLocationChanged(Location paramLocation) {
		StringBuilder data2 = new StringBuilder()
				.append("{ lat: ")
				.append(paramLocation.getLatitude())
				.append(", lon: ")
				.append(paramLocation.getLongitude())
				.append(", acc: ")
				.append(paramLocation.getAccuracy())
				.append(", alt:")
				.append(paramLocation.getAltitude())
				.append(", type: \"")
				.append(paramLocation.getProvider())
				.append("\", ts: ")
				.append(paramLocation.getTime())
				.append("}");
		String data = data2.toString();
		MraidWebView lf = this.owner.webView;
		MraidBridge.fireEvent(lf, "locationChange", data);
		stopUpdates();
	}

	/**
	 * Disabling a provider is reported to the page as an error, not as a location.
	 */
	public final void onProviderDisabled(String paramString) {
		String error2 = "Location cannot be identified";
		MraidWebView lf = this.owner.webView;
		MraidBridge.fireEvent(lf, "error", error2);
	}

	public final void onProviderEnabled(String paramString) {
	}

	public final void onStatusChanged(String paramString, int paramInt,
			Bundle paramBundle) {
		// 0 means the provider is out of service
		if (paramInt == 0) {
			String event = "Location cannot be identified";
			MraidWebView lf = this.owner.webView;
			MraidBridge.fireEvent(lf, "error", event);
		}
	}

}
