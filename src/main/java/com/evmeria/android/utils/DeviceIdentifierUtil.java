/*
 * Builds one device identifier string by joining the telephony device id and the Wi-Fi MAC address
 * with an underscore.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.evmeria.android.core.MyApplication;

import java.util.Locale;

/**
 * 设备标识
 * 
 */
public final class DeviceIdentifierUtil {

	/**
	 * imei + "_" + macAddress
	 */
	public static String getDeviceIdentifier() {

		MyApplication application = MyApplication.getInstance();

		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) application
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
		}

		String macAddress = null;

		try {
			WifiManager wifi = (WifiManager) application
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				// Colons are removed and letters lowercased, so "AB:CD" becomes "abcd"; any
				// exception here leaves macAddress null.
				macAddress = info.getMacAddress().replaceAll("\\:", "").toLowerCase(Locale.US);
			}
		} catch (Exception e) {
		}

		// A value that could not be read appears as the text null in its half of the result.
		return imei + "_" + macAddress;
	}

}
