/*
 * Loops while activity.isForeground is true, sleeping 20 ms per pass and posting the activity's
 * updateRunnable to its updateHandler. While the player is in PLAY it scrolls the lyric view by
 * computeOffset and finds the line for the service's position. In PAUSE, LOADING, IDLE or STOP it
 * pulls an overscrolled lyric back into range, sets isAutoPlay from whether it was in range, and
 * keeps scrolling while isSwitching is set.
 */
package com.evmeria.android.ilisten.tv;

import com.evmeria.android.lyric.LyricTextView;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;

final class LyricScrollRunnable implements Runnable {
    final PlayActivity activity;

    LyricScrollRunnable(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is read once per pass, so clearing it ends the loop after at most one more
        // sleep.
        while (activity.isForeground) {
            try {
                Thread.sleep(20);
                if (AudioPlayerService.playState == PlayState.PLAY) {
                    activity.lyricView.setOffsetY(activity.lyricView.getOffsetY() - activity.lyricView.computeOffset());
                    activity.lyricView.findIndex(AudioPlayerService.position);
                    activity.updateHandler.post(activity.updateRunnable);
                } else {
                    if (AudioPlayerService.playState == PlayState.PAUSE || AudioPlayerService.playState == PlayState.LOADING || AudioPlayerService.playState == PlayState.IDLE || AudioPlayerService.playState == PlayState.STOP) {
                        // 歌词超出范围时回弹
                        if (activity.lyricView.getOffsetY() > 0 || Math.abs(activity.lyricView.getOffsetY()) > LyricTextView.getLyricLineCount() * 52) {
                            activity.lyricView.setOffsetY(activity.lyricView.getOffsetY() > 0 ? 10 : -LyricTextView.getLyricLineCount() * 52 - 10);
                            activity.isAutoPlay = false;
                        } else {
                            activity.isAutoPlay = true;
                        }
                        // Counts passes in lastTick and refreshes the time once every 52 passes
                        // (lastTick 0 through 51), about once a second at 20 ms a pass.
                        if (activity.isSwitching) {
                            activity.lyricView.setOffsetY(activity.lyricView.getOffsetY() - activity.lyricView.computeOffset());
                            activity.lyricView.findIndex(AudioPlayerService.position);
                            activity.updateHandler.post(activity.updateRunnable);
                            if (activity.lastTick > 50) {
                                PlayActivity.refreshTime(activity);
                                activity.lastTick = 0;
                            } else {
                                activity.lastTick++;
                            }
                        }
                        if (activity.isAutoPlay) {
                            activity.updateHandler.post(activity.updateRunnable);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
