/*
 * Keeps D-pad focus from leaving views tagged as edge views: on key-down it reads the Boolean tag
 * for the pressed direction and consumes the key when that tag is true.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

final class DirectionalKeyListener implements View.OnKeyListener {
	final CateglogFragment categoryFragment;

	DirectionalKeyListener(CateglogFragment fragment) {
		categoryFragment = fragment;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events and untagged views return false, which leaves focus search to the
		// framework.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()){
				Boolean atEdge = (Boolean) v.getTag(R.id.tag_top_view);
				if (atEdge != null && atEdge.booleanValue())
				{
					// Up on a top-tagged view goes to the fragment's onBottomEdge, and down on a
					// bottom-tagged view goes to onTopEdge.
					categoryFragment.onBottomEdge();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
				Boolean atEdge = (Boolean) v.getTag(R.id.tag_bottom_view);
				if (atEdge != null && atEdge.booleanValue()) {
					categoryFragment.onTopEdge();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				Boolean atEdge = (Boolean) v.getTag(R.id.tag_left_view);
				if (atEdge != null && atEdge.booleanValue()) {
					// Refocusing the same view and consuming the key keeps focus where it is.
					v.requestFocus();
					return true;
				}
			}else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				Boolean atEdge = (Boolean) v.getTag(R.id.tag_right_view);
				if (atEdge != null && atEdge.booleanValue()) {
					v.requestFocus();
					return true;
				}
			}
		}
		return false;
	}
}
