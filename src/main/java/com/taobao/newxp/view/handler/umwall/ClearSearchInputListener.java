/*
 * On click, empties the search panel's input view and then asks the panel to dismiss the search.
 */
package com.taobao.newxp.view.handler.umwall;

import android.view.View;

final class ClearSearchInputListener implements View.OnClickListener {
	final SearchPanel panel;

	ClearSearchInputListener(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.inputView.setText("");
		panel.dismissSearch();
	}
}
