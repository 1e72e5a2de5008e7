/*
 * Hands WebView download requests to a Downloader bound to the dialog's context. WebViewDialog
 * registers it in setupWebView, so a link the page serves as a file comes here instead of being
 * rendered.
 */
package com.taobao.newxp.view.common;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.taobao.newxp.callback.Downloader;
import com.taobao.newxp.common.Logger;

final class DownloadStartListener implements DownloadListener {
    final WebViewDialog dialog;

    DownloadStartListener(WebViewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // An empty or null URL is ignored, so nothing is logged or started.
        if (!TextUtils.isEmpty(url)) {
            Logger.log(WebViewDialog.TAG, (new StringBuilder("start downlaod url ")).append(url).toString());
            (new Downloader(dialog.context, url)).start();
        }
    }
}
