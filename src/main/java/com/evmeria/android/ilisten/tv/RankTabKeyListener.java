/*
 * Handles key-downs on a middle tab of MainActivity's top row, whose left neighbour is tabButton0
 * and right neighbour is tabButton2.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Tab-row handler between tabButton0 and tabButton2. LEFT and RIGHT set focus explicitly instead
 * of relying on the default focus search.
 */
final class RankTabKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    RankTabKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DOWN consumes the key only as far as focusContentOrNowPlaying reports. UP stays unconsumed so
            // the system handles it.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                return activity.focusContentOrNowPlaying();
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                // Consumed after the focus move so that the default focus search doesn't also act.
                MainActivity.tabButton0.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                MainActivity.tabButton2.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                // BACK or HOME is consumed and opens the exit dialog.
                activity.showExitDialog();
                return true;
            }
        }
        // Unhandled keys and all key-ups go on to default handling.
        return false;
    }
}
