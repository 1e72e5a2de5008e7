/*
 * Loads every navigated URL in the same WebView and returns true, so links stay in this view
 * instead of opening elsewhere.
 */
package com.evmeria.android.ilisten.tv;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Web2ViewClient extends WebViewClient {

    final Web2Activity web2activity;

    Web2ViewClient(Web2Activity activity)
    {
        web2activity = activity;
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view,String url){
		view.loadUrl(url);
	 	return true;
	}
}
