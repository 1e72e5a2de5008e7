/*
 * Handles a click on one promoter entry in a PromoterDialog: it first dismisses the dialog, then
 * either dials the number in the promoter's URL or starts a reported download of that URL. The
 * dialog's action field picks the branch. The dialog's displayType, the entry position and the
 * slot config feed the download report.
 */
package com.taobao.newxp.view.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.callback.Downloader;
import com.taobao.newxp.callback.ReportBuilder;
import com.taobao.newxp.callback.SlotConfig;
import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.SdkEnvironment;

final class PromoterClickListener implements View.OnClickListener
{
    final PromoterDialog dialog;
    final Promoter promoter;
    final int position;
    final SlotConfig adInfo;
    
    PromoterClickListener(PromoterDialog dialog, Promoter promoter, int position, SlotConfig adInfo)
    {
        this.dialog = dialog;
        this.promoter = promoter;
        this.position = position;
        this.adInfo = adInfo;
    }

    @Override
    public final void onClick(View v)
    {
        // Dismissed before acting, so the dialog is gone whichever branch runs.
        dialog.dismiss();
        if(dialog.action == ClickAction.CALL)
        {
            Uri uri = Uri.parse(promoter.url);       
            // Without CALL_PHONE, starting ACTION_CALL throws a SecurityException, so the user
            // gets a toast instead.
            if (!SdkEnvironment.getInstance().getPermissionChecker().hasPermission("android.permission.CALL_PHONE")) {
                Toast.makeText(dialog.context, "This App has no call_phone permission!", Toast.LENGTH_SHORT).show();                
            } else {
                String tel = uri.getAuthority();                
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                dialog.context.startActivity(call);                
            }
        }
        else
        {
            int subType = Constants.toSubType(dialog.displayType);
            // Action code 3, the entry position and the sub type derived from displayType are
            // attached to the report given to the Downloader.
            ReportBuilder report = new ReportBuilder(adInfo).setAction(3).setPosition(position).setSubType(subType);
            new Downloader(dialog.context, promoter.url).setReport(report).setTitle(promoter.title).start();
        }
    }
}
