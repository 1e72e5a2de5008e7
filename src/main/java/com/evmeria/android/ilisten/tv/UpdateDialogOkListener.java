/*
 * Logs an updatedialog_click event with the value update, then, if external storage is mounted,
 * starts UpdateApkService with the title and APK URL given at construction and shows a toast.
 * Without mounted storage it shows a different toast instead. Either way the dialog is dismissed.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evmeria.android.download.UpdateApkService;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

final class UpdateDialogOkListener implements DialogInterface.OnClickListener {
    private final String apkUrl;
    final MainActivity activity;
    private final String title;

    UpdateDialogOkListener(MainActivity mainActivity, String apkTitle, String url) {
        activity = mainActivity;
        title = apkTitle;
        apkUrl = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "updatedialog_click", "update");
        try {
            if (FileUtils.isExternalStorageMounted()) {
                Intent intent = new Intent(activity,
                        UpdateApkService.class);
                // title and url_apk are the extra keys under which the download request is sent to
                // the service.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url_apk", apkUrl);
                intent.putExtras(bundle);
                activity.startService(intent);
                ToastUtils.showToast(activity.getBaseContext(), "开始下载...");
            } else {
                ToastUtils.showToast(activity.getBaseContext(), "请先装载存储卡");
                dialog.dismiss();
                // Returning here skips the dismiss at the end, which the line above has already
                // done.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
