/*
 * Downloads one APK over HTTP into a file and, on success, opens the system installer for it. The
 * constructor shows an ongoing notification at once. run then recreates the file, streams the
 * response body into it and posts progress to its handler, which updates that notification on the
 * service's thread. Every outcome ends with message -1, which removes the notification and stops
 * the service start that created this thread.
 */
package com.evmeria.android.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.evmeria.android.ilisten.tv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;

final class ApkDownloadThread extends Thread {
	
	private int totalBytes = 0;
	private int downloadedBytes = 0;

	final UpdateApkService service;
	final String url;

	public ApkDownloadThread(UpdateApkService updateApkService, String url, String filepath, String title, int startId) {
		super();
		this.service = updateApkService;
		this.url = url;
		this.filePath = filepath;
		this.startId = startId;
		// The id is a random 0–999 plus 10000, the current millisecond 0–999 and startId: 437, 250
		// and start 3 give 10690, so parallel downloads rarely share a notification.
		notificationId = new Random().nextInt(1000) + 10000 + Calendar.getInstance().get(Calendar.MILLISECOND) + startId;
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.contentView = new RemoteViews(updateApkService.getPackageName(), R.layout.notifycation_download_view);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// The broadcast action embeds the current time, so each download gets its own pending
		// intent instead of updating another's.
		notification.contentIntent = PendingIntent.getBroadcast(
				updateApkService, 0, new Intent(updateApkService.getPackageName() + String.valueOf(System.currentTimeMillis())),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				);

		notification.contentView.setTextViewText(R.id.notifycation_download_title_tv, title);
		updateApkService.notificationManager.notify(notificationId, notification);

	}

	private String filePath;
	
	int startId;
	@Override
	public final void run() {
		File file = new File(filePath);
		// The path must contain a '/', or substring throws; missing parent folders are created.
		File parent = new File(filePath.substring(0, filePath.lastIndexOf("/")));
		if (!parent.exists()) {
			parent.mkdirs();
		}

		// Any earlier file is removed so the download always starts from an empty file.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			handler.removeMessages(1);
			handler.sendEmptyMessage(-1);
			return;
		}
		RandomAccessFile rf = null;
		try {
			// Mode "rwd" writes each chunk's content to storage synchronously.
			rf = new RandomAccessFile(file, "rwd");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.removeMessages(1);
			handler.sendEmptyMessage(-1);
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		// 下载出错时只关闭资源，不尝试安装
		boolean failed = false;
		try {
			URL urlobj = new URL(url);
			conn = (HttpURLConnection) urlobj.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			totalBytes = conn.getContentLength();

			byte[] buffer = new byte[1024 * 4];
			int len = 0;
			int count = 0;
			while ((len = is.read(buffer)) != -1) {
				rf.write(buffer, 0, len);
				downloadedBytes += len;
				// A progress message goes out on the 12th read and then on every 11th read; with
				// full 4 KB reads that is one update per 44 KB.
				if (count > 10) {
					Message msg = handler.obtainMessage(1, totalBytes, downloadedBytes);
					handler.sendMessage(msg);
					count = 0;
				}
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.removeMessages(1);
			handler.sendEmptyMessage(-1);
			failed = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				rf.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (failed) {
				handler.removeMessages(1);
				handler.sendEmptyMessage(-1);
			} else {
				try {
					// Without a content length (chunked transfer) totalBytes stays -1: the whole stream was read.
					if ((downloadedBytes == totalBytes || totalBytes == -1) && downloadedBytes == file.length()) {
						// The authority is the package name plus ".fileProvider" and must match
						// the provider declared for the app; the installer reads the file only
						// through the granted read flag.
						Uri uri = FileProvider.getUriForFile(service, service.getPackageName() + ".fileProvider", new File(filePath));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						service.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					handler.removeMessages(1);
					handler.sendEmptyMessage(-1);
				}
			}
		}
	}

	int notificationId = 10000;
	Notification notification = null;
	Handler handler = new ApkDownloadHandler(this);
}
