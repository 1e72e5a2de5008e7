/*
 * Makes the window translucent when a drag begins so whatever lies beneath is visible, and opaque
 * again once the drag is idle with the content fully back in place.
 */
package com.evmeria.android.common.swipeback;

 final class TranslucentListener implements SwipeListener {
	final SwipeBackHelper helper;

	TranslucentListener(SwipeBackHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onScrollStarted() {
		helper.makeTranslucent();
	}

	@Override
	public final void onScrollStateChanged(int state, float scrollPercent) {
		// 空闲状态且已回到原位
		if (state == 0 && scrollPercent == 0.0f) {
			helper.makeOpaque(); 
		}
	}
}
