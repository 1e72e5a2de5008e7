package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * The Class DeviceInfo.
 */
public final class DeviceInfo {

	/**
	 * Gets the screen size.
	 * 
	 * @param paramContext
	 *            the context
	 * @return the screen size
	 */
	public static String getScreenSize(Context paramContext) {
		// Reports the display size in pixels, for example "{ width: 720, height: 1280 }". Any
		// failure yields "{ width: -1, height: -1 }".
		try {
			WindowManager localWindowManager = (WindowManager) paramContext
					.getSystemService("window");
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localWindowManager.getDefaultDisplay().getMetrics(
					localDisplayMetrics);
			int i = localDisplayMetrics.widthPixels;
			int j = localDisplayMetrics.heightPixels;
			Object[] arrayOfObject2 = new Object[2];
			arrayOfObject2[0] = Integer.valueOf(i);
			arrayOfObject2[1] = Integer.valueOf(j);
			return String.format("{ width: %s, height: %s }", arrayOfObject2);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Fallback reached only when reading the metrics threw.
		Object[] arrayOfObject1 = new Object[2];
		arrayOfObject1[0] = Integer.valueOf(-1);
		arrayOfObject1[1] = Integer.valueOf(-1);
		return String.format("{ width: %s, height: %s }", arrayOfObject1);
	}

	/**
	 * Gets the supported features.
	 * 
	 * @param paramContext
	 *            the context
	 * @return the supported features
	 */
	public static String getSupportedFeatures(Context paramContext) {
		// The list is left open so 'location' can be appended. The closing bracket is added even
		// if the permission check throws, e.g. "supports: [ 'level-1', 'screen', 'orientation',
		// 'network', 'location']".
		String str = "supports: [ 'level-1', 'screen', 'orientation', 'network'";
		try {
			// A result of 0 means granted. Either coarse or fine permission is enough to advertise
			// 'location'; fine is checked only when coarse is missing.
			int i = paramContext
					.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
			boolean bool1 = false;
			if (i != 0) {
				int j = paramContext
						.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
				bool1 = (j == 0);
			} else {
				bool1 = true;
			}
			if (bool1)
				str = str + ", 'location'";
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return str + "]";
	}

	/**
	 * Describe view size.
	 * 
	 * @param paramView
	 *            the param view
	 * @return the string
	 */
	public static String describeViewSize(View paramView) {
		// Width and height are 0 until the view has been laid out.
		Log.d("DeviceInfo", String.format("get change width %s height %s", paramView.getWidth(),
				paramView.getHeight()));
		return "{ width: " + paramView.getWidth() + ", height: "
				+ paramView.getHeight() + "}";
	}

	/**
	 * Checks if is network available.
	 * 
	 * @param paramContext
	 *            the context
	 * @return true, if is network available
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		// True only when an active network exists and is both available and connected. A null
		// network or any exception gives false.
		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())
					&& (localNetworkInfo.isConnected()))
				return true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}

	/**
	 * Gets the network type.
	 * 
	 * @param paramContext
	 *            the context
	 * @return the network type
	 */
	public static String getNetworkType(Context paramContext) {
		// A null context or a missing ACCESS_NETWORK_STATE permission gives "unknown", while
		// having no active network gives "offline".
		if ((paramContext == null)
				|| (!hasPermission(paramContext,
						"android.permission.ACCESS_NETWORK_STATE")))
			return "unknown";
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService("connectivity");
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		if (localNetworkInfo == null)
			return "offline";
		// Only UNKNOWN and DISCONNECTED are decided here. Every other state, including CONNECTING,
		// falls through to the type check.
		switch (localNetworkInfo.getState()) {
		case UNKNOWN:
			return "unknown";
		case DISCONNECTED:
			return "offline";
		}
		// Type 0 is the mobile network and 1 is wifi. Any other type is reported as "unknown".
		int i = localNetworkInfo.getType();
		if (i == 0)
			return "cell";
		if (i == 1)
			return "wifi";
		return "unknown";
	}

	/**
	 * Gets the network subtype name.
	 * 
	 * @param paramContext
	 *            the context
	 * @return the network subtype name
	 */
	public static String getNetworkSubtypeName(Context paramContext) {
		// Looks only at the mobile network, and only while it is CONNECTED. Every other case
		// returns the empty string.
		if ((paramContext != null)
				&& (hasPermission(paramContext,
						"android.permission.ACCESS_NETWORK_STATE"))) {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity"))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((localNetworkInfo != null)
					&& (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED))
				return localNetworkInfo.getSubtypeName();
		}
		return "";
	}

	/**
	 * Checks for permission.
	 * 
	 * @param paramContext
	 *            the context
	 * @param paramString
	 *            the string
	 * @return true, if successful
	 */
	private static boolean hasPermission(Context paramContext,
			String paramString) {
		// Asks the package manager whether this app's own package holds the permission. A null
		// context counts as not granted.
		return (paramContext != null)
				&& (PackageManager.PERMISSION_GRANTED == paramContext
						.getPackageManager().checkPermission(paramString,
								paramContext.getPackageName()));
	}

	/**
	 * Gets the orientation degrees.
	 * 
	 * @param paramContext
	 *            the context
	 * @return the orientation degrees
	 */
	public static int getOrientationDegrees(Context paramContext) {
		// Maps a rotation index 0..3 to degrees, so 1 becomes 90. Any other index, or an
		// exception, gives -1.
		try {
			int i = ((WindowManager) paramContext.getSystemService("window"))
					.getDefaultDisplay().getOrientation();
			switch (i) {
			case 0:
				return 0;
			case 1:
				return 90;
			case 2:
				return 180;
			case 3:
				return 270;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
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
					Location localLocation2 = ((LocationManager) context
							.getSystemService("location"))
							.getLastKnownLocation("gps");
					if (localLocation2 != null)
						return String
								.format("{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}",
										new Object[] {
												Double.valueOf(localLocation2
														.getLatitude()),
												Double.valueOf(localLocation2
														.getLongitude()),
												Float.valueOf(localLocation2
														.getAccuracy()),
												Double.valueOf(localLocation2
														.getAltitude()),
												localLocation2.getProvider(),
												Long.valueOf(localLocation2
														.getTime()) });
				}
				// Also reached when fine permission is granted but GPS has no last known location.
				if (hasPermission(context,
						"android.permission.ACCESS_COARSE_LOCATION")) {
					Location localLocation1 = ((LocationManager) context
							.getSystemService("location"))
							.getLastKnownLocation("network");
					if (localLocation1 != null) {
						String str = String
								.format("{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}",
										new Object[] {
												Double.valueOf(localLocation1
														.getLatitude()),
												Double.valueOf(localLocation1
														.getLongitude()),
												Float.valueOf(localLocation1
														.getAccuracy()),
												Double.valueOf(localLocation1
														.getAltitude()),
												localLocation1.getProvider(),
												Long.valueOf(localLocation1
														.getTime()) });
						return str;
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return "{}";
	}
}
