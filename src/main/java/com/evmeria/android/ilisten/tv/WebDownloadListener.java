/*
 * Turns a WebView download into a request to UpdateApkService, then closes the activity on every
 * path.
 */
package com.evmeria.android.ilisten.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.evmeria.android.download.UpdateApkService;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.ToastUtils;

final class WebDownloadListener implements DownloadListener {
	final Web2Activity activity;

	WebDownloadListener(Web2Activity web2activity) {
		activity = web2activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			boolean sdCardExist = FileUtils.isExternalStorageMounted();
			// Without mounted external storage, a toast is shown and the activity finishes here,
			// so the service is never started.
			if (!sdCardExist) {
				ToastUtils.showToast(activity.getBaseContext(), "请先装载存储卡");
				activity.finish();
				return;
			} else {
				int idx = url.lastIndexOf("/");
				// The file name is everything after the last slash, so "a/b/app.apk" gives
				// "app.apk"; a URL ending in a slash gives an empty name.
				String name = url.substring(idx + 1, url.length());

				Intent intent = new Intent(activity, UpdateApkService.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("url_apk", url);
				// The service receives the URL and a target path in the download folder under the
				// external storage root.
				bundle.putString("filepath", Environment.getExternalStorageDirectory().getPath() + "/download/" + name);
				intent.putExtras(bundle);
				activity.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after the service has started or after an exception has been printed.
		activity.finish();
	}
}
