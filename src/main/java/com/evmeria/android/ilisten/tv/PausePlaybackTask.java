/*
 * Runnable that logs a pause marker and sends AudioPlayerService an intent with "media_commad" set
 * to 4 via startService, which starts the service if needed and delivers the command.
 */
package com.evmeria.android.ilisten.tv;

import android.content.Intent;

import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.player.AudioPlayerService;

final class PausePlaybackTask implements Runnable {
	final BaseActivity activity;

	PausePlaybackTask(BaseActivity context) {
		this.activity = context;
	}

	@Override
	public final void run() {
		LogUtil.logDebug("info", "--->PAUSE");
		Intent playIntent = new Intent(activity.getBaseContext(), AudioPlayerService.class);
		playIntent.putExtra("media_commad", 4);
		activity.startService(playIntent);
	}
}
