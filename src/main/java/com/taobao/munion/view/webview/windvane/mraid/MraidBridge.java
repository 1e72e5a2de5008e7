/*
 * Turns MRAID and layer events into javascript: URLs and loads them into a WebView, where the
 * page's window.mraidbridge or window.sspbridge object receives them. Every method is static and
 * the singleton holds no state, so the instance only serves as a shared handle. Exceptions from
 * loadUrl are swallowed or only printed, so a failed delivery never reaches the caller.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.text.TextUtils;
import android.webkit.WebView;

import com.taobao.munion.base.Logger;
import com.taobao.munion.view.webview.windvane.WindVaneWebViewHolder;

/**
 * Fires MRAID events into the page's JS bridge.
 */
public final class MraidBridge {

	private static MraidBridge INSTANCE = new MraidBridge();

	public static MraidBridge getInstance() {
		return INSTANCE;
	}

	private MraidBridge() {
	}


	public static void fireEvent(WebView webView, String eventName, String data) {
		String url = null;
		if (TextUtils.isEmpty(data)) {
			url = String.format("javascript:window.mraidbridge.fireEvent('%s');", eventName);
		} else {
			// data goes in unquoted, so it must already be a JavaScript expression such as a JSON
			// string; empty or null data uses the one-argument form, e.g. fireEvent(view,
			// "sizeChange", "{\"width\":320}") loads fireEvent('sizeChange',{"width":320}).
			url = String.format("javascript:window.mraidbridge.fireEvent('%s',%s);", eventName,data);
		}
		if(webView != null){
			try {
				Logger.debug("mraid js = " + url);
				webView.loadUrl(url);
			} catch (Exception e) {
			}
		}

	}
  /**
   * No null check on webView here; a null view throws inside the try and the exception is printed.
   */
  public static void notifyFrontLayer(WebView webView){
	  try {
	  Logger.debug("call view front javascript:window.sspbridge.fireEvent('layerChange','front')");
	  webView.loadUrl("javascript:window.sspbridge.fireEvent('layerChange','front')");    	
	  }catch (Exception e) {
		e.printStackTrace();
	}
  }
  /**
   * Builds the same URL as fireEvent but acts only when obj is a WindVaneWebViewHolder with a
   * non-null webView; any other object is ignored.
   */
  public static void fireEventOnObject(Object obj, String eventName, String data){
	  if(obj instanceof WindVaneWebViewHolder){
		  WindVaneWebViewHolder windVaneHolder = (WindVaneWebViewHolder) obj;
		  String url = null;
		  if (TextUtils.isEmpty(data)) {
				url = String.format("javascript:window.mraidbridge.fireEvent('%s');", eventName);
			} else {
				url = String.format("javascript:window.mraidbridge.fireEvent('%s',%s);", eventName,data);
			}
		  if(windVaneHolder.webView != null){
				try {
					Logger.debug("mraid js = " + url);
					windVaneHolder.webView.loadUrl(url);
				} catch (Exception e) {
				}
			}
	  }
  }
  /**
   * 通知layer返回
   */
 public static void notifyBackLayer(WebView webView){
	  try {
	  Logger.debug("call view front javascript:window.sspbridge.fireEvent('layerChange','back')");	  
	  webView.loadUrl("javascript:window.sspbridge.fireEvent('layerChange','back')");  
	  }catch (Exception e) {
		Logger.debug("layerchangeback fail in exception --> "+e.toString());
		e.printStackTrace();
	  }
  }
}
