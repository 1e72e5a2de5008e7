/*
 * Shows the WebViewDialog held by a UrlLoadCallback; it is posted to the dialog's handler so show
 * runs on that handler's thread.
 */
package com.taobao.newxp.view.common;

final class ShowDialogRunnable implements Runnable
{
    final UrlLoadCallback callback;    
    
    ShowDialogRunnable(UrlLoadCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        callback.dialog.show();
    }
};
