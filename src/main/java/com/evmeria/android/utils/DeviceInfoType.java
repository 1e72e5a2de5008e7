/*
 * Keys that DeviceInfoUtil.getInfo switches on, each giving one string.
 */
package com.evmeria.android.utils;

/**
 * The device details sent with aps.regDevice.
 */
enum DeviceInfoType {
	DEVICE_TYPE, DEVICE_MODEL, DEVICE_UUID, WIDTH_PX, HEIGHT_PX, OS_VERSION, SDK_VERSION, BUILD_VERSION,
	HTTP_AGENT, SIM_COUNTRY, SIM_IMSI, MAC_ADDRESS, USER_REGION, USER_LANGUAGE, LOCAL_IP
}
