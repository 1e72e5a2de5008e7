/*
 * Click handler for the dialog's back button: it steps the dialog's WebView back one history
 * entry, or shows a short toast when there is no earlier page.
 */
package com.taobao.newxp.view.common;

import android.view.View;
import android.widget.Toast;

final class BackClickListener implements View.OnClickListener
{
    final WebViewDialog dialog;
    
    BackClickListener(WebViewDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if(dialog.webView.canGoBack())
        {
            dialog.webView.goBack();
        } else
        {
            Toast.makeText(dialog.context, "\u5DF2\u7ECF\u662F\u7B2C\u4E00\u9875\u4E86\uFF0C\u4EB2\uFF5E", Toast.LENGTH_SHORT).show();
        }
    }
}
