/*
 * Click handler for the action bar's close button; it cancels the owning WebViewDialog, which
 * closes it.
 */
package com.taobao.newxp.view.common;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final WebViewDialog dialog;
    
    CloseClickListener(WebViewDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.cancel();
    }
}
