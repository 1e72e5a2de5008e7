/*
 * Attached to the tab between tabButton1 and tabButton3 in MainActivity's top row. It handles
 * key-downs only and moves focus explicitly for LEFT and RIGHT.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Tab-row handler between tabButton1 and tabButton3. LEFT and RIGHT set focus explicitly rather
 * than by default focus search.
 */
final class NewestTabKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    NewestTabKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DOWN defers to focusContentOrNowPlaying, and UP returns false. BACK or HOME opens the exit
            // dialog.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                return activity.focusContentOrNowPlaying();
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                // LEFT is consumed after the static neighbour is focused, so the default search
                // can't pick another view.
                MainActivity.tabButton1.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                MainActivity.tabButton3.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                activity.showExitDialog();
                return true;
            }
        }
        // Key-ups and any other key are left unconsumed.
        return false;
    }
}
