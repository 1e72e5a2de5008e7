/*
 * Produces a device identifier of the form imei + "_" + mac and keeps it in both shared
 * preferences and a file under FileUtils.baseDir, so either copy can restore the other.
 * getDeviceId tries the preference value first, then the file. Only if both fail does it build a
 * new id from the telephony and Wi-Fi services, checking each candidate with isValidId.
 */
package com.evmeria.android.common.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.evmeria.android.common.prefs.PrefsHelper;
import com.evmeria.android.common.util.FileUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.utils.TextFileWriter;

import java.util.Locale;

public final class DeviceInfo {
	/**
	 * 获取唯一的设备标识
	 */
	public static String getDeviceId(Context context) {
		PrefsHelper.init(context);
		String did = PrefsHelper.getString("common_device_id", "");
		if (isValidId(did)) {
			// Rewrites the file on every call so that it matches the preference copy.
			TextFileWriter.writeTextFile(FileUtils.baseDir + "deviceInfo.data", did);
		} else {
			// 从本地读取
			did = FileUtils.readFile(FileUtils.baseDir + "deviceInfo.data");
			if (!isValidId(did)) {
				// Up to three attempts are made. If none is valid, the last invalid value is
				// returned and nothing is stored.
				for (int i = 0; i < 3; i++) {
					did = buildRawDeviceId(context);
					if (isValidId(did)) {
						PrefsHelper.putString("common_device_id", did);
						TextFileWriter.writeTextFile(FileUtils.baseDir + "deviceInfo.data", did);
						break;
					}
				}
			} else {
				PrefsHelper.putString("common_device_id", did);
			}
		}
		return did;
	}

	/**
	 * 判断deviceid是否合法
	 */
	private static boolean isValidId(String id) {
		// A valid id has exactly two non-empty parts around a single underscore, and neither part
		// is "null" or all zeros. For example, "000_abc" fails, and so does "123_", because split
		// drops trailing empty strings.
		if (StringUtils.isEmpty(id) || !id.contains("_")) {
			return false;
		}
		String[] deviceVals = id.split("_");
		// 合法的deviceid要能被“_”分隔
		if (deviceVals == null || deviceVals.length != 2) {
			return false;
		}
		// imei和mac都不能为空、“null”或者全为0,否则合法
		for (int i = 0; i < 2; i++) {
			if (StringUtils.isEmpty(deviceVals[i]) || deviceVals[i].equals("null") || deviceVals[i].matches("0+")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 创建最原始的device IMEI 需要android.permission.READ_PHONE_STATE
	 */
	private static String buildRawDeviceId(Context context) {
		String imei = null;
		try {
			// Any exception, including a missing permission, leaves imei null.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
		} catch (Exception e) {
		}
		// MAC地址 需要android.permission.ACCESS_WIFI_STATE
		String macIpAddress = null;
		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && !StringUtils.isEmpty(info.getMacAddress())) {
				macIpAddress = info.getMacAddress().replaceAll(":", "").toLowerCase(Locale.US);
			}

		} catch (SecurityException e) {
		} catch (Exception e) {
		}

		// Concatenation turns a missing value into the text "null", so a device with no IMEI gives
		// "null_" plus the MAC, which isValidId rejects.
		return imei + "_" + macIpAddress;
	}
}
