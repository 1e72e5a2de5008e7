/*
 * Display states of an MRAID web view, checked before expanding.
 */
package com.taobao.munion.view.webview.windvane.mraid;

public enum ViewState {
	DEFAULT, RESIZED, EXPANDED, HIDDEN, LEFT_BEHIND, OPENED
}
