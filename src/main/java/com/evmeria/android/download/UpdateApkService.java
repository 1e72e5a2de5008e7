/*
 * Takes a download request from its start intent, checks it and starts one ApkDownloadThread per
 * start. Each thread later calls stopSelf with its own startId. The threads use percentFormat and
 * notificationManager for their notifications.
 */
package com.evmeria.android.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.evmeria.android.common.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 后台下载，观察进度
 */

public class UpdateApkService extends Service {

	public final static String defaultApkPath = Environment.getExternalStorageDirectory().getPath() + "/download/ilisten_tv_final_aps-android.apk";

	NotificationManager notificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Must be set before any start arrives, because each download thread posts its
		// notification through it.
		notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// A sticky service restarted by the system gets a null intent.
		Bundle bundle = intent == null ? null : intent.getExtras();

		if (bundle == null) {
			stopSelf(startId);
			return;
		}

		String url = bundle.getString("url_apk");
		String title = bundle.getString("title");
		String filepath = bundle.getString("filepath");

		if (StringUtils.isBlank(filepath)) {
			filepath = defaultApkPath;
		}

		// Only URLs ending in ".apk" that URLUtil accepts go on; any other request stops this
		// start at once.
		if (StringUtils.isBlank(url) || !url.endsWith(".apk")) {
			stopSelf(startId);
			return;
		} else if (!URLUtil.isValidUrl(url)) {
			stopSelf(startId);
			return;
		}

		try {
			if (StringUtils.isBlank(title)) {
				// Defaults the title to the URL's last segment; for example, ".../files/app.apk"
				// gives "app.apk".
				title = url.substring(url.lastIndexOf("/") + 1, url.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
			title = "下载中...";
		}

		new ApkDownloadThread(this, url, filepath, title, startId).start();
	}

	/**
	 * Rounds to a whole number with no decimals; for example, 33.6 becomes "34".
	 */
	DecimalFormat percentFormat = new DecimalFormat("#0");
}
