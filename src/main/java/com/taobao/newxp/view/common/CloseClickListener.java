package com.taobao.newxp.view.common;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final WebViewDialog dialog;
    
    CloseClickListener(WebViewDialog d)
    {
        super();
        dialog = d;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.cancel();
    }
}
