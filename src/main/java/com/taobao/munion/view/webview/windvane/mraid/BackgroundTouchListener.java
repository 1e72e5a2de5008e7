/*
 * Touch listener bound to an MraidWebView that logs every touch and returns true, so the event
 * counts as consumed and the view's own touch handling never receives it.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.munion.base.Logger;

final class BackgroundTouchListener implements View.OnTouchListener {
	final MraidWebView webView;

	BackgroundTouchListener(MraidWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		Logger.debug("ORMMA", "background touch called");
		return true;
	}
}
