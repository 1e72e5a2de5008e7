/*
 * Logs each focus change of the view it is attached to, with the view and its new focus state, at
 * error level; it changes no state.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.View;

final class ListenFocusListener implements View.OnFocusChangeListener { final ListenListFragment fragment;

ListenFocusListener(ListenListFragment fragment) {
        this.fragment = fragment;
        }

@Override
public final void onFocusChange(View view, boolean hasFocus) {
        Log.e("mGridView", "v" + view.toString() + ",hasFocus:" + hasFocus);
        }
}
