/*
 * Forces the play screen's lyric view to redraw by invalidating it each time it runs.
 */
package com.evmeria.android.ilisten.tv;

final class PlayProgressRunnable implements Runnable {
    final PlayActivity activity;

    PlayProgressRunnable(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final void run() {
        activity.lyricView.invalidate();
    }
}
