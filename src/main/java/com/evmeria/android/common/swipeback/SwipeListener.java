/*
 * Callbacks that a SwipeBackLayout sends to its registered listeners when a drag begins and on
 * every drag state change.
 */
package com.evmeria.android.common.swipeback;

public interface SwipeListener {

	/**
	 * 滑动开始
	 */
	void onScrollStarted();

	/**
	 * 滑动状态改变
	 * 
	 * @param state
	 *            拖动状态
	 * @param scrollPercent
	 *            滑动进度(0.0为未滑动，1.0为完全滑出)
	 */
	void onScrollStateChanged(int state, float scrollPercent);

}
