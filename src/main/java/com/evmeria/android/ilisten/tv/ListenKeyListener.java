/*
 * Key listener for the grid that moves focus out at its edges. Down and up go to the fragment's
 * onTopEdge and onBottomEdge, and left and right put focus back on the grid.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class ListenKeyListener implements View.OnKeyListener { final ListenListFragment fragment;

ListenKeyListener(ListenListFragment fragment) {
        this.fragment = fragment;
        }

@Override
public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events are handled; key-up always falls through and returns false.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
        if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
        Log.e("dev_test", "KEYCODE_DPAD_DOWN");
        // An empty or missing adapter counts as being at the edge, so focus can leave a grid with
        // no items.
        if(this.fragment.adapter == null || this.fragment.adapter.getCount() == 0 || this.fragment.adapter.isSecondColumn()) {
        this.fragment.onTopEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
        Log.e("dev_test", "KEYCODE_DPAD_UP");
        if(this.fragment.adapter == null || this.fragment.adapter.getCount() == 0 || this.fragment.adapter.isSelectedEven()) {
        this.fragment.onBottomEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
        // Left is consumed only when the adapter reports the top row, and right only when it
        // reports the last row; the grid itself then takes focus.
        if(this.fragment.gridView != null && this.fragment.adapter != null && this.fragment.adapter.isTopRow()) {
        this.fragment.gridView.requestFocus();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() && this.fragment.gridView != null && this.fragment.adapter != null && this.fragment.adapter.isLastRow()) {
        this.fragment.gridView.requestFocus();
        return true;
        }
        }

        // Returning false for every other case lets the grid do its normal key handling.
        return false;
        }
}
