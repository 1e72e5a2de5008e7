/*
 * Click listener that forwards each click on its view to the MraidWebView's handleClick with an
 * empty argument array.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.view.View;

final class MraidClickListener implements View.OnClickListener {
	final MraidWebView webView;

	MraidClickListener(MraidWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onClick(View view) {
		this.webView.handleClick(new String[0]);
	}
}
