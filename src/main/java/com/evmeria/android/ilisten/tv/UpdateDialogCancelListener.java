/*
 * Logs an updatedialog_click event with the value cancel through MobclickAgent, then dismisses the
 * dialog the button belongs to.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class UpdateDialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateDialogCancelListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "updatedialog_click", "cancel");
        dialog.dismiss();
    }
}
