package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key-down UP and DOWN are consumed and passed to scrollPlaylist, true for UP and false for DOWN.
 * All other keys return false.
 */
final class PlayVerticalKeyListener implements View.OnKeyListener {
    final PlayActivity activity;

    PlayVerticalKeyListener(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                PlayActivity.scrollPlaylist(activity, false);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                PlayActivity.scrollPlaylist(activity, true);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT != event.getKeyCode()) {
                event.getKeyCode();
            }
        }
        return false;
    }
}
