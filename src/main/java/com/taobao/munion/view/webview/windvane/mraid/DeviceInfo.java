package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * The Class DeviceInfo.
 */
public final class DeviceInfo {

	/**
	 * Gets the screen size.
	 * 
	 * @param context
	 *            the context
	 * @return the screen size
	 */
	public static String getScreenSize(Context context) {
		// Reports the display size in pixels, for example "{ width: 720, height: 1280 }". Any
		// failure yields "{ width: -1, height: -1 }".
		try {
			WindowManager windowManager = (WindowManager) context
					.getSystemService("window");
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(
					metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			Object[] sizeArgs = new Object[2];
			sizeArgs[0] = Integer.valueOf(width);
			sizeArgs[1] = Integer.valueOf(height);
			return String.format("{ width: %s, height: %s }", sizeArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fallback reached only when reading the metrics threw.
		Object[] fallbackArgs = new Object[2];
		fallbackArgs[0] = Integer.valueOf(-1);
		fallbackArgs[1] = Integer.valueOf(-1);
		return String.format("{ width: %s, height: %s }", fallbackArgs);
	}

	/**
	 * Gets the supported features.
	 * 
	 * @param context
	 *            the context
	 * @return the supported features
	 */
	public static String getSupportedFeatures(Context context) {
		// The list is left open so 'location' can be appended. The closing bracket is added even
		// if the permission check throws, e.g. "supports: [ 'level-1', 'screen', 'orientation',
		// 'network', 'location']".
		String features = "supports: [ 'level-1', 'screen', 'orientation', 'network'";
		try {
			// Either coarse or fine permission is enough to advertise
			// 'location'; fine is checked only when coarse is missing.
			int coarse = context
					.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
			boolean hasLocation = false;
			if (coarse != PackageManager.PERMISSION_GRANTED) {
				int fine = context
						.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
				hasLocation = (fine == PackageManager.PERMISSION_GRANTED);
			} else {
				hasLocation = true;
			}
			if (hasLocation)
				features = features + ", 'location'";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return features + "]";
	}

	/**
	 * Describe view size.
	 * 
	 * @param view
	 *            the param view
	 * @return the string
	 */
	public static String describeViewSize(View view) {
		// Width and height are 0 until the view has been laid out.
		Log.d("DeviceInfo", String.format("get change width %s height %s", view.getWidth(),
				view.getHeight()));
		return "{ width: " + view.getWidth() + ", height: "
				+ view.getHeight() + "}";
	}

	/**
	 * Checks if is network available.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is network available
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and is both available and connected. A null
		// network or any exception gives false.
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if ((networkInfo != null) && (networkInfo.isAvailable())
					&& (networkInfo.isConnected()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Gets the network type.
	 * 
	 * @param context
	 *            the context
	 * @return the network type
	 */
	public static String getNetworkType(Context context) {
		// A null context or a missing ACCESS_NETWORK_STATE permission gives "unknown", while
		// having no active network gives "offline".
		if ((context == null)
				|| (!hasPermission(context,
						"android.permission.ACCESS_NETWORK_STATE")))
			return "unknown";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (networkInfo == null)
			return "offline";
		// Only UNKNOWN and DISCONNECTED are decided here. Every other state, including CONNECTING,
		// falls through to the type check.
		switch (networkInfo.getState()) {
		case UNKNOWN:
			return "unknown";
		case DISCONNECTED:
			return "offline";
		}
		// Any other type is reported as "unknown".
		int type = networkInfo.getType();
		if (type == ConnectivityManager.TYPE_MOBILE)
			return "cell";
		if (type == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		return "unknown";
	}

	/**
	 * Gets the network subtype name.
	 * 
	 * @param context
	 *            the context
	 * @return the network subtype name
	 */
	public static String getNetworkSubtypeName(Context context) {
		// Looks only at the mobile network, and only while it is CONNECTED. Every other case
		// returns the empty string.
		if ((context != null)
				&& (hasPermission(context,
						"android.permission.ACCESS_NETWORK_STATE"))) {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService("connectivity"))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((networkInfo != null)
					&& (networkInfo.getState() == NetworkInfo.State.CONNECTED))
				return networkInfo.getSubtypeName();
		}
		return "";
	}

	/**
	 * Checks for permission.
	 * 
	 * @param context
	 *            the context
	 * @param permission
	 *            the permission
	 * @return true, if successful
	 */
	private static boolean hasPermission(Context context,
			String permission) {
		// Asks the package manager whether this app's own package holds the permission. A null
		// context counts as not granted.
		return (context != null)
				&& (PackageManager.PERMISSION_GRANTED == context
						.getPackageManager().checkPermission(permission,
								context.getPackageName()));
	}

	/**
	 * Gets the orientation degrees.
	 * 
	 * @param context
	 *            the context
	 * @return the orientation degrees
	 */
	public static int getOrientationDegrees(Context context) {
		// Maps a Surface rotation to degrees, so ROTATION_90 becomes 90. Any other index, or an
		// exception, gives -1.
		try {
			int rotation = ((WindowManager) context.getSystemService("window"))
					.getDefaultDisplay().getOrientation();
			switch (rotation) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Gets the location string.
	 * 
	 * @param context
	 *            the context
	 * @return the location string
	 */
	public static String getLocationString(Context context) {
		// The GPS fix is preferred when fine permission is held. Otherwise the network fix is used
		// if coarse permission is held. With no permission or no cached fix, the result is "{}".
		if (context != null) {
			try {
				if (hasPermission(context,
						"android.permission.ACCESS_FINE_LOCATION")) {
					Location gpsLocation = ((LocationManager) context
							.getSystemService("location"))
							.getLastKnownLocation("gps");
					if (gpsLocation != null)
						return String
								.format("{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}",
										new Object[] {
												Double.valueOf(gpsLocation
														.getLatitude()),
												Double.valueOf(gpsLocation
														.getLongitude()),
												Float.valueOf(gpsLocation
														.getAccuracy()),
												Double.valueOf(gpsLocation
														.getAltitude()),
												gpsLocation.getProvider(),
												Long.valueOf(gpsLocation
														.getTime()) });
				}
				// Also reached when fine permission is granted but GPS has no last known location.
				if (hasPermission(context,
						"android.permission.ACCESS_COARSE_LOCATION")) {
					Location networkLocation = ((LocationManager) context
							.getSystemService("location"))
							.getLastKnownLocation("network");
					if (networkLocation != null) {
						return String
								.format("{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}",
										new Object[] {
												Double.valueOf(networkLocation
														.getLatitude()),
												Double.valueOf(networkLocation
														.getLongitude()),
												Float.valueOf(networkLocation
														.getAccuracy()),
												Double.valueOf(networkLocation
														.getAltitude()),
												networkLocation.getProvider(),
												Long.valueOf(networkLocation
														.getTime()) });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "{}";
	}
}
