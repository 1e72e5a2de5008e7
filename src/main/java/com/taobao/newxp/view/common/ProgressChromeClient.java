/*
 * Mirrors WebView load progress (0 to 100) onto the dialog's progress bar and hides the bar once
 * progress passes 90. WebViewDialog.loadUrl makes the bar visible again on each load.
 */
package com.taobao.newxp.view.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.Logger;

final class ProgressChromeClient extends WebChromeClient {
    final WebViewDialog dialog;
    
    ProgressChromeClient(WebViewDialog dialog)
    {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onProgressChanged(WebView view, int progress)
    {
        Logger.log(Constants.LOG_TAG, (new StringBuilder("Webview loading progress: ")).append(progress).toString());
        if(dialog.progressBar != null)
        {
            dialog.progressBar.setProgress(progress);
            // A report of 95, for instance, hides the bar even if 100 never arrives.
            if(progress > 90)
                dialog.progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
