/*
 * Routes D-pad key-downs at the edges of the audio grid. Depending on the position checks of the
 * shared CateglogFragment.audioAdapter, a key either calls the host fragment's edge handler or
 * pins focus on thirdColumn. Otherwise it returns false so the grid moves its selection normally.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Same edge routing as SubCategoryKeyListener, but for the audio grid in thirdColumn.
 */
final class AudioGridKeyListener implements View.OnKeyListener { final CateglogFragment host;

AudioGridKeyListener(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
        // Each branch returns true only when its edge test holds. Otherwise false lets the grid
        // move its selection normally.
        if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
        // audioAdapter is static and may be null before the grid exists, so each test checks it
        // first.
        if(CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isSecondColumn()) {
        this.host.onTopEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
        if(CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isSelectedEven()) {
        this.host.onBottomEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
        // LEFT on the top row re-requests focus on thirdColumn, so focus stays in the grid.
        if(this.host.thirdColumn != null && CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isTopRow()) {
        this.host.thirdColumn.requestFocus();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() && this.host.thirdColumn != null && CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isLastRow()) {
        this.host.thirdColumn.requestFocus();
        return true;
        }
        }

        return false;
        }
}
