/*
 * On click, empties the search wall's result container, then dismisses the wall, which detaches it
 * and clears its input.
 */
package com.taobao.newxp.view.handler.umwall;

import android.view.View;

final class SearchClearListener implements View.OnClickListener {
	final SearchWallView searchWall;

	SearchClearListener(SearchWallView searchWall) {
		this.searchWall = searchWall;
	}

	@Override
	public void onClick(View v) {
		searchWall.resultContainer.removeAllViews();
		searchWall.dismiss();
	}
}
