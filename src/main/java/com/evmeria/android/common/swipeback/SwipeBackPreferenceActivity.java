/*
 * PreferenceActivity counterpart of SwipeBackActivity with the same setup order: the helper is
 * created and initialised in onCreate and attached in onPostCreate, once the content exists.
 * findViewById asks the swipe layout only when the normal lookup returns null.
 */
package com.evmeria.android.common.swipeback;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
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
