/*
 * Receives keyboard state changes, logs each one under the panel's tag, and stores the raw
 * hiddenState value in the panel's keyboardState field.
 */
package com.taobao.newxp.view.handler.umwall;

import android.util.Log;

import com.taobao.newxp.view.widget.OnKeyboardStateChangeListener;

final class KeyboardStateListener implements OnKeyboardStateChangeListener {
	final SearchPanel panel;

	KeyboardStateListener(SearchPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onKeyboardStateChanged(int hiddenState) {
		Log.i(SearchPanel.TAG, "the keyboard state has changed " + hiddenState);
		panel.keyboardState = hiddenState;
	}
}
