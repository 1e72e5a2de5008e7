/*
 * Handles the outcome of the server download check by writing the audio id, received as message,
 * into DownloadAuthCache's maps and logging it.
 */
package com.evmeria.android.utils;

import com.evmeria.android.ilisten.event.EventBus;
import com.evmeria.android.ilisten.event.EventParams;
import com.evmeria.android.ilisten.event.EventType;

final class DownloadAuthListener implements StatusListener {
	@Override
	public final void onInfo(String message) {
		Loggers.taggedLogger.info(
				"AudioListenDetailActivity.getCanDownloadByAudioId", "audioIdStr:"
						+ message + ", 获取权限error！");
	}

	@Override
	public final void onWarning(String message) {
		// Marks the id blocked, so later queries return 0 without touching the database.
		DownloadAuthCache.blockedIds.put(message, Integer.valueOf(0));
		Loggers.taggedLogger.warning(
				"AudioListenDetailActivity.getCanDownloadByAudioId", "audioIdStr:"
						+ message + ", 获取权限:不能下载！");
	}

	@Override
	public final void onError(String message) {
		// This path records the id as downloadable (status 1) and posts a COMMENT_LIST_NOTIFY
		// event.
		DownloadAuthCache.downloadableIds.put(message, Integer.valueOf(1));
		EventBus.getInstance().post(new EventParams(
				EventType.COMMENT_LIST_NOTIFY));
		Loggers.taggedLogger.warning(
				"AudioListenDetailActivity.getCanDownloadByAudioId", "audioIdStr:"
						+ message + ", 获取权限:可以下载！");
	}
}
