/*
 * On key-down left, makes the fourth playlist item focusable, focuses it and consumes the key;
 * every other key, and any key-up, returns false.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

final class PlayHorizontalKeyListener implements View.OnKeyListener {
    final PlayActivity activity;

    PlayHorizontalKeyListener(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Excluding down, up and right first leaves left as the only key that can reach the focus
        // change below.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_DPAD_DOWN != event.getKeyCode()
                && KeyEvent.KEYCODE_DPAD_UP != event.getKeyCode()
                && KeyEvent.KEYCODE_DPAD_RIGHT != event.getKeyCode()) {
            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                activity.playlistItems[3].setFocusable(true);
                activity.playlistItems[3].requestFocus();
                return true;
            }
        }
        return false;
    }
}
