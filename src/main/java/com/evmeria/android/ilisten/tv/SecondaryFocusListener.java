/*
 * When its view gains focus, writes its captured position to CateglogFragment.selectedIndex.
 * enabled becomes true for position 0 and false for any other position, and losing focus is
 * ignored.
 */
package com.evmeria.android.ilisten.tv;

import android.view.View;

final class SecondaryFocusListener implements View.OnFocusChangeListener {
	final CateglogFragment categoryFragment;
	private final int position;

	SecondaryFocusListener(CateglogFragment fragment, int position) {
		categoryFragment = fragment;
		this.position = position;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){
			categoryFragment.selectedIndex = position;
			if(categoryFragment.selectedIndex==0)
				categoryFragment.enabled = true;
			else categoryFragment.enabled = false;
		}
	}
}
