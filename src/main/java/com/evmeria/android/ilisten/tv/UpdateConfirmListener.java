/*
 * Handles the update dialog's confirm button: it records an "updatedialog_click" event with value
 * "update", then, if external storage is mounted, starts UpdateApkService with the title and APK
 * URL as extras and shows a "starting download" toast. Without mounted storage it shows a toast
 * asking for a storage card, dismisses the dialog and returns.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evmeria.android.download.UpdateApkService;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
	private final String title;
	private final String apkUrl;
	final MainActivity activity;

	UpdateConfirmListener(MainActivity context, String title, String apkUrl) {
		this.activity = context;
		this.title = title;
		this.apkUrl = apkUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "updatedialog_click", "update");
		try { 
			if(!FileUtils.isExternalStorageMounted()){
				ToastUtils.show(activity.getBaseContext(), "请先装载存储卡"); //Toast提示
				dialog.dismiss();
				return;
			}
			Intent intent = new Intent(activity, UpdateApkService.class);   
			Bundle bundle = new Bundle();  
			bundle.putString("title",  title);
			bundle.putString("url_apk",  apkUrl);
			// The service reads the title under "title" and the URL under "url_apk".
			intent.putExtras(bundle);
			activity.startService(intent); 
			ToastUtils.show(activity.getBaseContext(), "开始下载..."); //Toast提示
		} catch (Exception e) {
			// Any exception is printed, and the dialog is still dismissed below.
			e.printStackTrace();
		} 
		dialog.dismiss();
	}
	
}
