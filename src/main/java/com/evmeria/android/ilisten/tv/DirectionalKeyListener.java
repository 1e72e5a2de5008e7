package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

final class DirectionalKeyListener implements View.OnKeyListener {
	final CateglogFragment categoryFragment;

	DirectionalKeyListener(CateglogFragment categoryFragment1) {
		categoryFragment = categoryFragment1;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()){
				Boolean skip = (Boolean) v.getTag(R.id.tag_top_view);
				if (skip != null && skip.booleanValue())
				{
					categoryFragment.onBottomEdge();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
				Boolean skip = (Boolean) v.getTag(R.id.tag_bottom_view);
				if (skip != null && skip.booleanValue()) {
					categoryFragment.onTopEdge();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				Boolean skip = (Boolean) v.getTag(R.id.tag_left_view);
				if (skip != null && skip.booleanValue()) {
					v.requestFocus();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				Boolean skip = (Boolean) v.getTag(R.id.tag_right_view);
				if (skip != null && skip.booleanValue()) {
					v.requestFocus();
					return true;
				}
			}
		}
		return false;
	}
}
