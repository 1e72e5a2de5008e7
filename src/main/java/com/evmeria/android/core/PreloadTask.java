/*
 * Runs on a thread started by MyApplication.startPreload and calls the "ilisten.preload" API with
 * the screen size. From the reply it may replace MyApplication.webHost, copies the product_info
 * fields into the app_info preferences, and sends a local broadcast with command 101 carrying
 * either the server's newer version or "-1". Push messages in the reply are stored through
 * MetadataDbHelper and announced with a broadcast carrying 102.
 */
package com.evmeria.android.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.handler.JsonHandler;
import com.evmeria.android.ilisten.db.MetadataDbHelper;
import com.evmeria.android.ilisten.tv.utils.appUpdate.AppUpdateManager;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

final class PreloadTask implements Runnable {

	PreloadTask(MyApplication application, int width, int height) {
		this.app = application;
		this.width = width;
		this.height = height;
		// notifyEnabled is always true, so the "-1" broadcast is sent whenever the server version
		// does not compare as newer.
		notifyEnabled = true;
	}

	private final MyApplication app;
	private final int width, height;
	private final boolean notifyEnabled;

	@Override
	public void run() {
		JsonHandler handler = new JsonHandler();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "android");
		params.put("width_px", String.valueOf(width));
		params.put("height_px", String.valueOf(height));
		if (NetworkClient.getInstance().request("ilisten.preload",
				params, handler) == RequestStatus.NORMAL) {
			JsonMap map = handler.getMap();
			JsonMap prdInfo = null;
			try {
				// A product_info value that is not a map is logged and treated as absent.
				prdInfo = (JsonMap) map.get("product_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 更新webHost
			String newWebHost = map.getString("server_file");
			// An empty server_file keeps the current webHost.
			if (!StringUtils.isEmpty(newWebHost)) {
				MyApplication.webHost = newWebHost;
			}
			// 保存新版本信息
			if (prdInfo != null) {
				SharedPreferences sp = app.getSharedPreferences(
						"app_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// 产品编码
				editor.putString("prd_code",
						prdInfo.getString("prd_code"));
				// 产品ID
				editor.putString("prd_api_caller",
						prdInfo.getString("prd_api_caller"));
				// 产品名称
				editor.putString("prd_name",
						prdInfo.getString("prd_name"));
				// 产品版本
				editor.putString("prd_version",
						prdInfo.getString("prd_version"));
				// 运行环境
				editor.putString("prd_requirement",
						prdInfo.getString("prd_requirement"));
				// 图标url
				editor.putString("prd_icon_url",
						prdInfo.getString("prd_icon_url"));
				// 标签
				editor.putString("prd_tags",
						prdInfo.getString("prd_tags"));
				// 功能介绍
				editor.putString("prd_description",
						prdInfo.getString("prd_description"));
				// 新版功能
				editor.putString("new_feature",
						prdInfo.getString("new_feature"));
				// 下载链接
				editor.putString("prd_download_url",
						prdInfo.getString("prd_download_url"));
				// 更多信息url
				editor.putString("prd_info_url",
						prdInfo.getString("prd_info_url"));
				// 类型
				editor.putString("prd_type",
						prdInfo.getString("prd_type"));
				// 模式
				editor.putString("prd_mode",
						prdInfo.getString("prd_mode"));

				editor.putString("in_status",
						prdInfo.getString("in_status"));
				// product_upgrade comes from the top level of the reply, not from product_info.
				editor.putString("product_upgrade",
						map.getString("product_upgrade"));
				editor.commit();

				// The built-in version matches prd_ver in MyApplication.getApiClient; a negative
				// result sends the server's version to listeners.
				if (AppUpdateManager.compareVersions("3.0.1114020", prdInfo
						.getString("prd_version")) < 0) {
					Intent i = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
					i.putExtra("media_commad", 101);
					i.putExtra("prd_version",
							prdInfo.getString("prd_version"));
					app.sendLocalBroadcast(i);

				} else if (notifyEnabled) {
					Intent i = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
					i.putExtra("media_commad", 101);
					i.putExtra("prd_version", "-1");
					app.sendLocalBroadcast(i);
				}
			}

			// Both a missing value and the literal string "null" mean there are no push messages.
			if (map.get("push_msg") == null
					|| "null".equals(map.get("push_msg"))) {
				return; // 没有消息推送
			}
			ArrayList msgs = null;
			try {
				msgs = (ArrayList) map.get("push_msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (msgs != null) {
				new MetadataDbHelper(MyApplication.getAppContext())
						.insertPushMessages(msgs);
				Intent i = new Intent();
				i.setAction("com.evmeria.android.ilisten.media.action.LISTENING");
				i.putExtra("media_listening_code", 102);
				// Unlike the 101 broadcasts this uses Context.sendBroadcast, so receivers
				// registered through registerLocalReceiver do not get it; the code travels under
				// media_listening_code rather than media_commad.
				app.sendBroadcast(i);
			}

		}

	}
}
