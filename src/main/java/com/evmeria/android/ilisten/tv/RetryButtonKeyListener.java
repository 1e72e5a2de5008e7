/*
 * Handles keys on the retry button of CateglogFragment's audio list. The D-pad either calls the
 * fragment's edge handlers or keeps focus on the button. BACK or HOME leaves the list: it resets
 * page, hides the loading view, logs an analytics event and shows the previous flipper level.
 * ENTER or CENTER requests the list's next page again through CategoryAudioTask. Much of this
 * state is static on CateglogFragment and MainActivity and is shared across instances.
 */
package com.evmeria.android.ilisten.tv;

import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

final class RetryButtonKeyListener implements View.OnKeyListener {
	final CateglogFragment categoryFragment;

	RetryButtonKeyListener(CateglogFragment fragment) {
		categoryFragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// DOWN calls onTopEdge and UP calls onBottomEdge, and both keys are consumed.
			if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
				categoryFragment.onTopEdge();
				return true;
			}else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
				categoryFragment.onBottomEdge();
				return true;
			}else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				// LEFT and RIGHT both refocus the button itself, so focus can't leave it sideways.
				categoryFragment.retryButton.requestFocus();
				return true;
			}else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				categoryFragment.retryButton.requestFocus();
				return true;
			}else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
				categoryFragment.retryButton.setVisibility(View.GONE);
				LogUtil.logDebug("zzj_reTryLayoutButton", "onBackPressed");
				// page goes back to 0 so that the next list starts from its first page.
				CateglogFragment.page = 0;
				categoryFragment.loadingView.setVisibility(View.GONE);
				
				// Reports a "click_back" event through Umeng's MobclickAgent with a fixed label.
				MobclickAgent.onEvent(categoryFragment.getActivity(), "click_back", "分类3级");
				// Outside category mode, the flipper returns to child 1, titled by
				// currentCategory's cat_name, and both nav levels are set to 2; the cast requires
				// the host activity to be a MainActivity. In category mode, the flipper returns to
				// child 0 with no title and navLevel 1.
				if (!categoryFragment.inCategoryMode) {
					CateglogFragment.flipper.setDisplayedChild(1);
					CateglogFragment.setTitle(CateglogFragment.currentCategory.getString("cat_name"));
					CateglogFragment.flipper.requestFocus();
					MainActivity.navLevel = 2;
					((MainActivity)categoryFragment.getActivity()).categoryTabLevel = 2;
					
				} else {
					CateglogFragment.setTitle(null);
					CateglogFragment.flipper.setDisplayedChild(0);
					CateglogFragment.flipper.requestFocus();
					MainActivity.navLevel = 1;
				}
				categoryFragment.retryButton.setVisibility(View.GONE);
				// Cleared after either branch, so a later BACK takes the first branch.
				categoryFragment.inCategoryMode = false;
				return true;
			}else if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
				
				// The request asks for page + 1, which is "1" after a reset. Outside category mode
				// it uses the item selected in subCategoryAdapter, and in category mode it uses
				// currentCategory. If that map is null, nothing is requested.
				if (!categoryFragment.inCategoryMode) {
					if(categoryFragment.subCategoryAdapter != null) {
						JsonMap   clickedMap = categoryFragment.subCategoryAdapter.getSelectedItem();
						if(null != clickedMap) {
							(new CategoryAudioTask(categoryFragment))
							.execute(new String[] { (new StringBuilder(String
									.valueOf(CateglogFragment.page + 1)))
									.toString(), clickedMap.getString("cat_code") });
						}
					}
				} else {
					if(categoryFragment.firstColumn != null) {
						JsonMap currentCategoryMap = CateglogFragment.currentCategory;
						if(null != currentCategoryMap) {
							(new CategoryAudioTask(categoryFragment))
							.execute(new String[] { (new StringBuilder(String
									.valueOf(CateglogFragment.page + 1)))
									.toString(),  currentCategoryMap.getString("cat_code") });
						}
					}
					
				}
			}
		}
		// ENTER and CENTER also end here, so even after they start the task they are passed on
		// unconsumed.
		return false;
	}
}
