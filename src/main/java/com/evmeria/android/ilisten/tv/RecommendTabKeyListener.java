/*
 * Handles key-downs on the first tab of MainActivity's top row. DOWN is logged and passed to
 * focusContentOrNowPlaying, whose result decides whether the key is consumed.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler for the left end of the tab row. RIGHT moves to tabButton1, and LEFT keeps focus
 * here so it can't leave the left edge.
 */
final class RecommendTabKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    RecommendTabKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so each press acts once. Key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {

                Log.e("dbg_mainTabItem0", "KEYCODE_DPAD_DOWN");

                return activity.focusContentOrNowPlaying();
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                // UP is only logged, and then the method returns false.
                Log.e("dbg_mainTabItem0", "KEYCODE_DPAD_UP");
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                // The tab re-requests its own focus and consumes LEFT, so focus can't move past
                // the left edge.
                v.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                MainActivity.tabButton1.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                // BACK and HOME are consumed so that the exit dialog is shown.
                activity.showExitDialog();
                return true;
            }
        }
        return false;
    }
}
