/*
 * On key-down right, moves focus to the fourth playlist item and consumes the key; up, down, other
 * keys and key-up events return false so default handling runs.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

final class PlayFocusKeyListener implements View.OnKeyListener {
    final PlayActivity activity;

    PlayFocusKeyListener(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN != event.getKeyCode()
                    && KeyEvent.KEYCODE_DPAD_UP != event.getKeyCode()) {
                if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                    // Index 3 is the fourth item; it is made focusable before requestFocus because
                    // a view that is not focusable refuses focus.
                    activity.playlistItems[3].setFocusable(true);
                    activity.playlistItems[3].requestFocus();
                    return true;
                } else {
                    event.getKeyCode();
                }
            }
        }
        return false;
    }
}
