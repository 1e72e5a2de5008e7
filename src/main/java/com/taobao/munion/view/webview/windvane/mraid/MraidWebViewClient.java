/*
 * Web view client that, when the first page load finishes, sends the page an MRAID initDataReady
 * event describing the network, location, sizes, position, orientation and features, then a ready
 * event. The initialized flag on the MraidWebView guards this, so later page loads run only the
 * base class behaviour.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.webkit.WebView;

import com.taobao.munion.base.Logger;
import com.taobao.munion.view.base.ViewCallback;
import com.taobao.munion.view.webview.windvane.WindVaneWebViewClient;

final class MraidWebViewClient extends WindVaneWebViewClient {
	final MraidWebView webView;

	MraidWebViewClient(MraidWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		// Returns before any bridge call once initialization has run.
		if (this.webView.initialized)
			return;
		MraidManager mraidManager = webView.mraidManager;
		String networkType = DeviceInfo.getNetworkType(mraidManager.context);
		String networkSubtypeName = DeviceInfo.getNetworkSubtypeName(mraidManager.context);
		String locationString = DeviceInfo.getLocationString(mraidManager.context);
		String supportedFeatures = DeviceInfo.getSupportedFeatures(mraidManager.context);
		int orientationDegrees = DeviceInfo.getOrientationDegrees(mraidManager.context);
		int[] defaultPosition = { mraidManager.webView.getLeft(), mraidManager.webView.getTop(),
				mraidManager.webView.getWidth(), mraidManager.webView.getHeight() };
		// maxSize and screenSize both come from the screen size.
		String maxSize = DeviceInfo.getScreenSize(mraidManager.context);
		String screenSize = DeviceInfo.getScreenSize(mraidManager.context);
		String size = DeviceInfo.describeViewSize(mraidManager.webView);
		// A JavaScript object literal, not strict JSON: keys are unquoted, location and sizes are
		// pasted in as-is, and supportedFeatures is spliced in as raw extra properties.
		String initData = "{initData:{ state: 'default', network: '"+networkType+"', networkProtocol: '"
				+networkSubtypeName+"',location: "+locationString+", size: "+size+", maxSize: "+
				maxSize +",screenSize: "+screenSize+",defaultPosition: { x:"+defaultPosition[0]+", y: "+defaultPosition[1]+", width: "+
				defaultPosition[2]+", height: "+defaultPosition[3]+" }, orientation:"+
				orientationDegrees+","+supportedFeatures+" }}";
		Logger.debug(initData);
		mraidManager.bridge.fireEventOnObject(mraidManager.windVaneHolder, "initDataReady", initData);
		MraidManager manager = webView.mraidManager;
		Logger.debug("state ready");
		// ready follows initDataReady, and initialized is set only after both are sent.
		manager.bridge.fireEventOnObject(manager.windVaneHolder, "ready",null);
		this.webView.initialized = true;
		if (this.webView.viewCallback != null) {
			ViewCallback callback = this.webView.viewCallback;
		}
	}
}
