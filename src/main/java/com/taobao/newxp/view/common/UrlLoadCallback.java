/*
 * Receives the resolved target of a click URL from UrlResolver, stores it on the dialog and posts
 * a ShowDialogRunnable, so the dialog opens only after resolution.
 */
package com.taobao.newxp.view.common;

import com.taobao.munion.base.net.RequestError;
import com.taobao.newxp.callback.UrlCallback;

final class UrlLoadCallback extends UrlCallback 
{
    final WebViewDialog dialog;
    
    UrlLoadCallback(WebViewDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onUrlResolved(String url)
    {
        dialog.url = url;
        dialog.handler.post(new ShowDialogRunnable(this));
    }
    
    /**
     * Results and errors are ignored, so a failed resolution never shows the dialog.
     */
    @Override
    public final void onResult(Object obj)
    {
        
    }
    
    @Override
    public final void onError(RequestError error)
    {
                
    }
}
