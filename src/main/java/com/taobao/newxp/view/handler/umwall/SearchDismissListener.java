/*
 * On click, hands off to the search panel's dismissSearch; it holds no state beyond the panel.
 */
package com.taobao.newxp.view.handler.umwall;

import android.view.View;

final class SearchDismissListener implements View.OnClickListener {
	final SearchPanel panel;

	SearchDismissListener(SearchPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onClick(View v) {
		panel.dismissSearch();
	}

}
