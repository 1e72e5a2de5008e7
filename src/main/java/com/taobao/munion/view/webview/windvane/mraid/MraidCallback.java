package com.taobao.munion.view.webview.windvane.mraid;

/**
 * Callback interface
 *
 */

public interface MraidCallback {
}
