/*
 * Turns each DeviceInfoType into a string read from build constants, display metrics, the
 * application's machine code, telephony, the default locale or the network interfaces. Display
 * metrics and the machine code are read before the switch on every call, whatever the type. Any
 * exception inside the switch is caught, and the result is empty.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Reads one device detail as text ("" when it can't be read).
 */
final class DeviceInfoUtil {
	static String getInfo(DeviceInfoType type) {
		MyApplication app = MyApplication.getInstance();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		String id = StringUtils.nullToEmpty(app.getMachineCode());
		try {
			switch (type) {
			case DEVICE_TYPE:
				return "android";
			case DEVICE_MODEL:
				return Build.MODEL;
			case DEVICE_UUID:
				return id;
			case WIDTH_PX:
				return String.valueOf(dm.widthPixels);
			case HEIGHT_PX:
				return String.valueOf(dm.heightPixels);
			case OS_VERSION:
				return Build.VERSION.RELEASE;
			case SDK_VERSION:
				return String.valueOf(Build.VERSION.SDK_INT);
			case BUILD_VERSION:
				return Build.DISPLAY;
			case HTTP_AGENT:
				return StringUtils.nullToEmpty(System.getProperty("http.agent"));
			case SIM_COUNTRY:
				return StringUtils.nullToEmpty(telephony(app).getSimCountryIso());
			case SIM_IMSI:
				return StringUtils.nullToEmpty(telephony(app).getSubscriberId());
			case MAC_ADDRESS:
				// The MAC is whatever follows the first underscore of the machine code, so
				// "abc_def" gives "def"; with no underscore the result is empty.
				return id.contains("_") ? id.substring(id.indexOf('_') + 1) : "";
			case USER_REGION:
				return Locale.getDefault().getCountry();
			case USER_LANGUAGE:
				return Locale.getDefault().getLanguage();
			case LOCAL_IP:
				// Returns the first non-loopback address with 4 bytes (IPv4) in interface order,
				// or empty when there is none.
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
							return address.getHostAddress();
						}
					}
				}
				return "";
			}
		} catch (Exception e) {
			// a detail that needs a permission or hardware that is missing stays empty
		}
		return "";
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
