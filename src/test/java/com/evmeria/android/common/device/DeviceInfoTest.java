/*
 * Checks under Robolectric that DeviceInfo.getDeviceId joins the phone's device id and Wi-Fi MAC.
 * It also checks that once the id is saved, it no longer follows the hardware. Phone-state
 * permission, a device id and a MAC are set on shadows first.
 */
package com.evmeria.android.common.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.evmeria.android.common.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void idIsImeiAndMacAndStaysOnceSaved() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
        info.setMacAddress("AA:BB:CC:00:11:22");
        PrefsHelper.init(app);
        // Clearing the stored common_device_id makes the first call build a new id.
        PrefsHelper.putString("common_device_id", "");

        // Device id, an underscore, then the MAC lowercased with its colons dropped.
        assertEquals("860000000000001_aabbcc001122", DeviceInfo.getDeviceId(app));
        shadowOf(tm).setDeviceId("860000000000002");
        // The old value comes back after the device id changes, because the saved id is read.
        assertEquals("860000000000001_aabbcc001122", DeviceInfo.getDeviceId(app));
    }
}
