/*
 * Click handler for the forward button: it advances the dialog's WebView one history entry, or
 * shows a short toast when already at the newest page.
 */
package com.taobao.newxp.view.common;

import android.view.View;
import android.widget.Toast;

final class ForwardClickListener implements View.OnClickListener
{
    final WebViewDialog dialog;
    
    ForwardClickListener(WebViewDialog dialog)
    {
        super();
        this.dialog = dialog;
    }   
    
    @Override
    public final void onClick(View v)
    {
        // Mirrors BackClickListener in the other direction.
        if(dialog.webView.canGoForward())
        {
            dialog.webView.goForward();
        }
        else
        {
            Toast.makeText(dialog.context, "\u5DF2\u7ECF\u662F\u6700\u540E\u4E00\u9875\u4E86\uFF0C\u4EB2\uFF5E", Toast.LENGTH_SHORT).show();
        }
    }
}
