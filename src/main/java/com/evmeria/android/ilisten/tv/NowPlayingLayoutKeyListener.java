/*
 * Handles key-down presses on the now-playing bar. Down, right and left keep focus on the bar and
 * are consumed. Up hands focus to the activity's content or tabs and returns that call's result.
 * Back or home move focus to the tabs and reapply the current tab. Key-up events and all other
 * keys return false.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class NowPlayingLayoutKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    NowPlayingLayoutKeyListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()
                    || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()
                    || KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                v.requestFocus();
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                Log.e("dbg_mainNowPlayingLayout_1", "KEYCODE_DPAD_UP");
                return activity.focusContentOrTabs();
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
                MainActivity.focusTabs();
                // Calls the tab group's change handler with the current tab, as if that tab had
                // just been selected.
                activity.onCheckedChanged(MainActivity.tabGroup, activity.currentTab);
                return true;
            }
        }
        return false;
    }
}
