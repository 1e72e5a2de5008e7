/*
 * Click handler for the action bar's reload button; it reloads the current page in the owning
 * WebViewDialog's WebView.
 */
package com.taobao.newxp.view.common;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final WebViewDialog dialog;
    
    ReloadClickListener(WebViewDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.webView.reload();
    }
}
