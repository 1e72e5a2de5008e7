/*
 * Turns the download thread's messages into notification updates on the looper of the thread that
 * created it: 1 redraws the progress, and -1 removes the notification and stops that service
 * start.
 */
package com.evmeria.android.download;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.ilisten.tv.R;

final class ApkDownloadHandler extends Handler {
	final ApkDownloadThread downloadThread;
	ApkDownloadHandler(ApkDownloadThread downloadThread) {
		super();
		this.downloadThread = downloadThread;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// arg1 is the total and arg2 the downloaded bytes; 4000 and 1000 give 25, shown as "25%".
		case 1:
			downloadThread.notification.contentView.setProgressBar(R.id.notifycation_download_prob, msg.arg1, msg.arg2, false);
			downloadThread.notification.contentView.setTextViewText(R.id.notifycation_download_percent_tv,
					new StringBuilder(String.valueOf(downloadThread.service.percentFormat.format(((float) msg.arg2) * 1.0F / ((float) msg.arg1) * 100.0F))).append("%").toString());
			downloadThread.service.notificationManager.notify(downloadThread.notificationId, downloadThread.notification);
			break;
		case -1:
			// Dropping queued updates first keeps one from re-showing the cancelled notification.
			downloadThread.handler.removeMessages(1);
			downloadThread.service.notificationManager.cancel(downloadThread.notificationId);
			downloadThread.service.stopSelf(downloadThread.startId);
			break;
		}
	}
}
