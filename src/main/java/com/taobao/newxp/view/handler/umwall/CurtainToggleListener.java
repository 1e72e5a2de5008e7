/*
 * On click, adds the search wall's root to the panel's container at full size, then calls the
 * panel's replaceColor either way.
 */
package com.taobao.newxp.view.handler.umwall;

import android.view.View;
import android.view.ViewGroup;

final class CurtainToggleListener implements View.OnClickListener {
	final SearchPanel panel;

	CurtainToggleListener(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		SearchWallView searchWall = panel.searchWall;
		ViewGroup container = panel.container;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Android rejects adding a view that already has a parent, so an attached wall is left as
		// it is and its result layout untouched.
		if (!searchWall.isAttached()) {
			searchWall.searchResultLayout.setVisibility(View.INVISIBLE);
			container.addView(searchWall.rootView, params);
		}
		panel.replaceColor();
	}
}
