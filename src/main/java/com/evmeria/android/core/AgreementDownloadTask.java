/*
 * Runs on a background thread started by MyApplication.checkAgreementUpdate and asks the
 * "aps.getDoc" API for the story agreement, sending the version the app already has. When the
 * reply has retcode "0" and a data map whose story_xieyi_ver sorts after the local version, the
 * text goes to appshare_agreement_ol.data under StoragePaths.appDir and the new version is saved
 * as xieyi_ver in app_setting, the key checkAgreementUpdate reads next time.
 */
package com.evmeria.android.core;

import android.content.Context;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.handler.JsonHandler;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.RequestStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * app agreement update task
 * 
 */
final class AgreementDownloadTask implements Runnable {
	AgreementDownloadTask(MyApplication application, String xieyiVersion) {
		this.app = application;
		this.agreementVersion = xieyiVersion;
	}

	private final MyApplication app;
	private final String agreementVersion;

	@Override
	public void run() {
		JsonHandler handler = new JsonHandler();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "android");
		params.put("need", "story_xieyi");
		params.put("xieyi_ver", agreementVersion);
		RequestStatus state = NetworkClient.getInstance().request("aps.getDoc",
				params, handler);
		if (state == RequestStatus.NORMAL) {
			JsonMap map = handler.getMap();
			// Any other retcode, or a missing body, ends the task with nothing written.
			if (map == null || !"0".equals(map.getString("retcode"))) {
				return;
			}
			JsonMap prdInfo = (JsonMap) map.get("data");
			if (prdInfo == null) {
				return;
			}
			String xieyiVer = prdInfo.getString("story_xieyi_ver");
			// String.compareTo orders versions character by character, so "1.0" against "1.1" is
			// negative and triggers the download; an equal or lower server version keeps the
			// current file.
			if ((agreementVersion.compareTo(xieyiVer) < 0)) {
				String xiyiContent = prdInfo.getString("story_xieyi");
				if (!StringUtils.isEmpty(xiyiContent)) {
					File xieyi = new File(StoragePaths.appDir
							+ "/appshare_agreement_ol.data");
					FileOutputStream out = null;
					try {
						xieyi.getParentFile().mkdirs();
						out = new FileOutputStream(xieyi);
						out.write(xiyiContent.getBytes());
						out.flush();
						// The version is committed only after the write and flush succeed, so a
						// failed write leaves the old version stored and the next check asks
						// again.
						app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putString("xieyi_ver", xieyiVer).commit();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}

			}

		}

	}
}
