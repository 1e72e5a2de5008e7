/*
 * Turns the periodic messages from ProgressRunnable into progress updates. While the shared player
 * is playing, it reads position and duration, stores them in AudioPlayerService and broadcasts
 * command 12 with both. It reads PlayerCore.mediaPlayer directly; PlayerCore's constructor creates
 * the player before the first message is posted.
 */
package com.evmeria.android.utils.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.Loggers;

final class ProgressHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1/* only executed while 'msg.what = 0' is sent */) {
            if (PlayerCore.mediaPlayer.isPlaying()) {
                int position = PlayerCore.getCurrentPosition();
                int duration = PlayerCore.getDuration();
                Loggers.taggedLogger.log("mUpdateHandler", position + "/" + duration);

                AudioPlayerService.currentDuration = duration;

                AudioPlayerService.setPosition(position);
                // The broadcast is skipped when the duration is unknown or the position has
                // reached it, but the stored position is still updated.
                if (duration > 0 && position < duration) {
                    Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                    intent.putExtra("media_commad", 12);
                    intent.putExtra("media_progress_duration", duration);
                    intent.putExtra("media_progress_postion", position);
                    MyApplication.getInstance().sendLocalBroadcast(intent);
                }
            }
        }
    }
}
