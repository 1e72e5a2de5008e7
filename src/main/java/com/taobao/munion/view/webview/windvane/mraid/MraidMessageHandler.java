/*
 * Handler that runs MRAID commands on the thread whose Looper it was created on, dispatching by
 * msg.what: 1000 open, 1001 close, 1002 hide, 1003 resize, 1004 expand. msg.obj, when set, carries
 * the source iframe id as a String, and msg.getData holds the command's parameters. Any exception
 * is caught and printed.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

final class MraidMessageHandler extends Handler {
	final MraidWebView webView;

	MraidMessageHandler(final MraidWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		try {
			final Bundle extras = msg.getData();
			String sourceIframeId = null;

			if (msg.obj != null) {
				sourceIframeId = (String) msg.obj;
			}

			switch (msg.what) {

			case 1000:
				MraidWebView.handleOpen(this.webView, sourceIframeId, extras);
				break;
			case 1003:
				// Resize records the iframe id on the view before resizing.
				this.webView.iframeId = sourceIframeId;
				MraidWebView.handleResize(this.webView, sourceIframeId, extras);
				break;
			case 1004:
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("command", "expand");
				jsonobject.put("status", "success");
				if (!TextUtils.isEmpty(sourceIframeId)) {
					jsonobject.put("_iframeId", sourceIframeId);
				}
				// Expand runs only when the view is neither EXPANDED nor HIDDEN and the placement
				// is not interstitial; otherwise status becomes failed. Either way one
				// actionChange event reports the outcome after handleExpand returns.
				if ((webView.viewState != ViewState.EXPANDED)
						&& (webView.viewState != ViewState.HIDDEN)
						&& (webView.placementType != PlacementType.interstitial)) {
					MraidWebView
							.handleExpand(this.webView, extras, sourceIframeId);
				} else {
					jsonobject.put("status", "failed");
				}
				MraidBridge.getInstance().fireEvent(this.webView,
						"actionChange", jsonobject.toString());
				break;
			case 1001:
				this.webView.close(sourceIframeId);
				break;
			case 1002:
				this.webView.hide(sourceIframeId);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
