/*
 * Full-screen web viewer: it opens the "url" extra in a WebView with JavaScript, built-in zoom and
 * wide viewport on, and hands page navigation to Web2ViewClient and downloads to
 * WebDownloadListener. With no extras it finishes at once. Back steps through the page history
 * before leaving the activity.
 */
package com.evmeria.android.ilisten.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Web2Activity extends BaseActivity  {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.web_layout);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("url");
			webView = (WebView) this.findViewById(R.id.web_web);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);// 显示放大缩小
												// controler
			webSettings.setUseWideViewPort(true);
			webView.setWebViewClient(new Web2ViewClient(this));
			webView.setDownloadListener(new WebDownloadListener(this));
			webView.loadUrl(url);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页可后退时先后退
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
