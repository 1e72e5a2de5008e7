package com.taobao.newxp.view.common;

final class ShowDialogRunnable implements Runnable
{
    final UrlLoadCallback callback;    
    
    ShowDialogRunnable(UrlLoadCallback urlloadcallback)
    {
        callback = urlloadcallback;
    }
    
    @Override
    public final void run()
    {
        callback.dialog.show();
    }
};
