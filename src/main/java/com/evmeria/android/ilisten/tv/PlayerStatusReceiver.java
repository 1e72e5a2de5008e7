/*
 * Turns player broadcasts into PlayActivity updates: the int extra "media_commad" picks a case,
 * and each case changes the time text, the lyric view or the cover controls. After the switch,
 * every command except progress (12) also refreshes the activity's current playlist.
 */
package com.evmeria.android.ilisten.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmeria.android.lyric.LyricTextView;
import com.evmeria.android.utils.LogUtil;

final class PlayerStatusReceiver extends BroadcastReceiver {
    final PlayActivity activity;

    PlayerStatusReceiver(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which falls to default yet still triggers the playlist
        // refresh below.
        int command = intent.getIntExtra("media_commad", -1);
        switch (command) {
            case 12: {
                // Progress is ignored once the activity is finishing.
                if (activity.isFinishing()) break;
                int rawPosition = intent.getIntExtra("media_progress_postion", 0);
                int rawDuration = intent.getIntExtra("media_progress_duration", 0);
                // A negative duration counts as 0 and position is capped at duration, so 95000 ms
                // against 90000 ms shows 90 seconds for both; both values are divided by 1000
                // before formatting.
                int duration = rawDuration < 0 ? 0 : rawDuration;
                int position = rawPosition > duration ? duration : rawPosition;

                activity.timeText.setText(PlayActivity.formatTime(position / 1000) + " / " + PlayActivity.formatTime(duration / 1000));
                break;
            }
            case 1: {
                LogUtil.logDebug("PlayActivity", "BEGIN_PRE_URL");
                // A new track starting clears the lyric and time text and refreshes the
                // now-playing views.
                activity.lyricView.setText("");
                activity.refreshNowPlaying();
                activity.timeText.setText("");
                break;
            }
            case 17: {
                // The text was cleared at command 1; a lyric that came before preparation stays.
                intent.getIntExtra("media_progress_duration", 0);
                activity.coverStopButton.setSelected(false);
                LogUtil.logDebug("PlayActivity", "PREPARED");
                break;
            }
            // While playing, the stop button is deselected and half-transparent and the cover is
            // opaque; stop (2) and pause (3) set the reverse.
            case 4: {
                activity.coverStopButton.setSelected(false);
                activity.coverStopButton.setAlpha(0.5f);
                activity.coverImage.setAlpha(1.0f);

                LogUtil.logDebug("PlayActivity", "PLAY");
                break;
            }
            case 2: {
                activity.coverStopButton.setSelected(true);
                activity.coverStopButton.setAlpha(1.0f);
                activity.coverImage.setAlpha(0.5f);
                LogUtil.logDebug("PlayActivity", "STOP");
                break;
            }

            case 3:
                activity.coverStopButton.setSelected(true);
                activity.coverStopButton.setAlpha(1.0f);
                activity.coverImage.setAlpha(0.5f);
                LogUtil.logDebug("PlayActivity", "PAUSE");
                break;
            case 100:
                LogUtil.logDebug("PlayActivity", "暂停");
                break;
            case 14:
                // Only the lyric flag is cleared; the visible views are left unchanged.
                LyricTextView.clearLyricFlag();
                break;
            default:
                break;
        }

        // refresh
        if (command != 12)
            PlayActivity.refreshCurrentPlaylist(activity);
    }
}
