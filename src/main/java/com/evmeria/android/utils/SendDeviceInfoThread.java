/*
 * Registers this device with the server from its own thread. It collects fifteen device properties
 * from DeviceInfoUtil into a parameter map and sends them as the aps.regDevice request. On success
 * it records the send_device flag in the default shared preferences.
 */
package com.evmeria.android.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.handler.JsonHandler;

import java.util.HashMap;

final class SendDeviceInfoThread extends Thread {
	
	@Override
	public void run() {
		//发送设备信息
		HashMap params=new HashMap<String, String>();
		
		params.put("device_type", DeviceInfoUtil.getInfo(DeviceInfoType.DEVICE_TYPE));
		params.put("device_model", DeviceInfoUtil.getInfo(DeviceInfoType.DEVICE_MODEL));
		params.put("device_uuid", DeviceInfoUtil.getInfo(DeviceInfoType.DEVICE_UUID));
		params.put("width_px", DeviceInfoUtil.getInfo(DeviceInfoType.WIDTH_PX));
		params.put("height_px", DeviceInfoUtil.getInfo(DeviceInfoType.HEIGHT_PX));
		params.put("os_version", DeviceInfoUtil.getInfo(DeviceInfoType.OS_VERSION));
		params.put("sdk_version", DeviceInfoUtil.getInfo(DeviceInfoType.SDK_VERSION));
		params.put("build_version", DeviceInfoUtil.getInfo(DeviceInfoType.BUILD_VERSION));
		params.put("http_agent", DeviceInfoUtil.getInfo(DeviceInfoType.HTTP_AGENT));
		params.put("sim_country", DeviceInfoUtil.getInfo(DeviceInfoType.SIM_COUNTRY));
		params.put("sim_imsi",DeviceInfoUtil.getInfo(DeviceInfoType.SIM_IMSI));
		params.put("mac_address", DeviceInfoUtil.getInfo(DeviceInfoType.MAC_ADDRESS));
		params.put("user_region", DeviceInfoUtil.getInfo(DeviceInfoType.USER_REGION));
		params.put("user_language", DeviceInfoUtil.getInfo(DeviceInfoType.USER_LANGUAGE));
		params.put("local_ip", DeviceInfoUtil.getInfo(DeviceInfoType.LOCAL_IP));
		
		JsonHandler handler=new JsonHandler();
		// The JsonHandler receives the response, and its map is read only when the status is
		// NORMAL and the handler holds data.
		RequestStatus status=NetworkClient.getInstance().request("aps.regDevice",params , handler);
		if (status==(RequestStatus.NORMAL)) {
			if (handler.hasData()) {
				JsonMap jsonMap = handler.getMap();
				// The flag is written only when retcode is the string "0"; a failed or rejected
				// request leaves the preferences untouched.
				if (jsonMap.containsKey("retcode")&&"0".equals(jsonMap.getString("retcode"))) {
					LogUtil.logErrorTagged("", "发送设备信息成功");
					SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
					Editor edit = sharedPreferences.edit();
					edit.putBoolean("send_device",true);
					// commit writes to disk synchronously on this thread.
					edit.commit();
				}
			}
		}
	}
}
