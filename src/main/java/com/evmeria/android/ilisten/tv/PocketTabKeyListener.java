/*
 * Handles key-downs on the last tab of MainActivity's top row, with the same DOWN, UP, BACK and
 * HOME behaviour as the other tab listeners.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler for the right end of the tab row. LEFT moves to tabButton3, and RIGHT keeps focus
 * here so it can't leave the right edge.
 */
final class PocketTabKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    PocketTabKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DOWN defers to focusContentOrNowPlaying, and UP returns false.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                return activity.focusContentOrNowPlaying();
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                MainActivity.tabButton3.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                // Requesting focus on the view that already has it, and consuming the key, makes
                // RIGHT a no-op.
                v.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                // BACK or HOME is consumed and opens the activity's exit dialog.
                activity.showExitDialog();
                return true;
            }
        }
        // Key-ups and unlisted keys return false.
        return false;
    }
}
