/*
 * Each call starts a new SendDeviceInfoThread and returns at once.
 */
package com.evmeria.android.utils;

/**
 * Registers this device with the server once (see SendDeviceInfoThread).
 */
public final class DeviceReporter {
	public static void report() {
		new SendDeviceInfoThread().start();
	}
}
