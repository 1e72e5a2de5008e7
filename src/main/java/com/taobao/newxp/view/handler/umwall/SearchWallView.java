package com.taobao.newxp.view.handler.umwall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.newxp.common.res.ResourceHelper;

/**
 * Search overlay that can be attached to and detached from a parent view.
 */
public final class SearchWallView {
	Activity activity;
	View rootView;
	FrameLayout resultContainer;
	View curtain;
	View searchResultLayout;
	View resultView;
	TextView inputText;

	/**
	 * Inflated with a null root, so the overlay starts detached and isAttached() stays false until
	 * a container adds rootView.
	 */
	public SearchWallView(Activity activity) {
		this.activity = activity;
		rootView = View.inflate(
				activity,
				ResourceHelper.getInstance(activity).layoutId("taobao_xp_hl_tbwall_search"),
				null);
		curtain = rootView.findViewById(ResourceHelper.getInstance(activity).viewId("umeng_xp_ew_curtain"));
		resultContainer = (FrameLayout) rootView.findViewById(ResourceIds
				.getSearchResultContentId(activity));
		searchResultLayout = rootView.findViewById(ResourceHelper.getInstance(activity).viewId("umeng_xp_ew_search_result_layout"));
	}

	/**
	 * Whether the root view is attached to a parent.
	 */
	public final boolean isAttached() {
		// The only attach state this view keeps; every show and hide decision reads it from the
		// parent link.
		return rootView.getParent() != null;
	}

	/**
	 * Dismiss this view.
	 * 
	 * @return false if the view was not attached
	 */
	public final boolean dismiss() {
		// When detached, nothing is reset: results and input keep their state.
		if (isAttached()) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
			// Results are hidden and the input cleared only after removal, so the next attach
			// starts empty.
			resultView.setVisibility(View.GONE);
			inputText.setText("");
			return true;
		}
		return false;
	}
}
