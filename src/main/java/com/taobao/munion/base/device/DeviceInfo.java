/*
 * Reads device identifiers behind permission checks. getDeviceId tries the telephony device id,
 * then the Wi-Fi MAC address, then Settings.Secure ANDROID_ID, moving on whenever the previous
 * value is empty. getSystemInfo delegates to SystemInfo.
 */
package com.taobao.munion.base.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.munion.base.system.SystemInfo;

public class DeviceInfo {
	protected static final String logTag = DeviceInfo.class.getName();

	public static String getSystemInfo(final Context context) {
		String systemInfo = "";
		// A null context gives an empty string.
		if (context != null) {
			systemInfo = SystemInfo.get(context);
		}
		return systemInfo;
	}

	/**
	 * 判断是否具有特定权限
	 */
	private static boolean hasPermission(Context context, String permissionName) {
		boolean result = false;

		if (context != null) {
			// False for a null context. Otherwise true only if this package holds the permission.
			result = context.getPackageManager().checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}

		return result;
	}

	public static String getDeviceId(final Context context) {
		String deviceId = "";
		if (context != null) {
			// If there is no telephony service, none of the fallbacks are tried and "" is
			// returned.
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			if (tm != null) {
				try {
					deviceId = "";
					// Without READ_PHONE_STATE the id stays empty, so the MAC fallback is used.
					if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
						deviceId = tm.getDeviceId();
					}
				} catch (Exception e) {
					Log.w(logTag, "No IMEI.", e);
					deviceId = "";
				}

				if (TextUtils.isEmpty(deviceId)) {
					Log.w(logTag, "No IMEI.");
					deviceId = getMacAddress(context);

					if (TextUtils.isEmpty(deviceId)) {
						Log.w(logTag, "Failed to take mac as IMEI. Try to use Secure.ANDROID_ID instead.");

						// This is the last resort, and its result is returned as is, even if empty
						// or null.
						deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");

						Log.i(logTag, "getDeviceId: Secure.ANDROID_ID: " + deviceId);
					}
				}
			}
		}
		return deviceId;
	}

	/**
	 * Get mac address.
	 * 
	 * @return null if unavailable
	 */
	private static String getMacAddress(final Context context) {
		// Stays null without ACCESS_WIFI_STATE or when the lookup throws, which makes getDeviceId
		// fall through to ANDROID_ID.
		String result = null;

		if (context != null) {
			try {
				WifiManager wm = (WifiManager) context.getSystemService("wifi");
				if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
					result = wm.getConnectionInfo().getMacAddress();
				} else {
					Log.w(logTag, "Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE");
				}
			} catch (Exception e) {
				Log.w(logTag, "Could not get mac address." + e.toString());
			}
		}

		return result;
	}
}
