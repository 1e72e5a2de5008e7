package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Same edge routing as FlipperKeyListener2, but for the audio grid in thirdColumn.
 */
final class GridKeyListener2 implements View.OnKeyListener { final CateglogFragment host;

GridKeyListener2(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == 0) {
        // Each branch returns true only when its edge test holds. Otherwise false lets the grid
        // move its selection normally.
        if(20 == event.getKeyCode()) {
        if(CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isSecondColumn()) {
        this.host.onTopEdge();
        return true;
        }
        } else if(19 == event.getKeyCode()) {
        if(CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isSelectedEven()) {
        this.host.onBottomEdge();
        return true;
        }
        } else if(21 == event.getKeyCode()) {
        if(this.host.thirdColumn != null && CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isTopRow()) {
        this.host.thirdColumn.requestFocus();
        return true;
        }
        } else if(22 == event.getKeyCode() && this.host.thirdColumn != null && CateglogFragment.audioAdapter != null && CateglogFragment.audioAdapter.isLastRow()) {
        this.host.thirdColumn.requestFocus();
        return true;
        }
        }

        return false;
        }
}
