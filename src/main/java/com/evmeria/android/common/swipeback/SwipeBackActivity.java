/*
 * Activity base that adds swipe-to-dismiss. onCreate builds the helper and inflates its layout,
 * and onPostCreate moves the window content into that layout. findViewById falls back to the swipe
 * layout when the normal lookup finds nothing.
 */
package com.evmeria.android.common.swipeback;

import android.os.Bundle;
import android.view.View;

import com.evmeria.android.common.EasyActivity;

public class SwipeBackActivity extends EasyActivity {

	private SwipeBackHelper swipeHelper;

	@Override
	public View findViewById(int resId) {
		View view = super.findViewById(resId);
		if (view == null && swipeHelper != null)
			return swipeHelper.findViewById(resId);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeBackHelper(this);
		swipeHelper.init();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeHelper.attachLayout();
	}

}
