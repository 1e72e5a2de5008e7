/*
 * Attached to a tab of MainActivity's top row and reacts to key-downs only. DOWN asks the activity
 * to focus the content, LEFT and RIGHT move to the neighbouring static tab buttons, and BACK or
 * HOME opens the exit dialog.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * Tab-row handler between tabButton2 and tabButton4. LEFT and RIGHT set focus explicitly rather
 * than by default search.
 */
final class CategoryTabKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    CategoryTabKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DOWN is logged and then defers to focusContentOrNowPlaying. UP falls through unconsumed.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {

                Log.e("dbg_cate_1", "KEYCODE_DPAD_DOWN");

                return activity.focusContentOrNowPlaying();
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {

            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                // The key is consumed, so the default focus search never runs.
                MainActivity.tabButton2.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                MainActivity.tabButton4.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                // Returning true stops any further dispatch of the key.
                activity.showExitDialog();
                return true;
            }
        }
        // Key-ups, UP and keys not listed above end here unconsumed.
        return false;
    }
}
