/*
 * Click handler that cancels the PromoterDialog it was built with, whichever view it is attached
 * to.
 */
package com.taobao.newxp.view.common;

import android.view.View;

final class CancelClickListener implements View.OnClickListener 
{
    final PromoterDialog dialog;
    
    CancelClickListener(PromoterDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.cancel();
    }
}
