/*
 * Dialog button handler that records an "updatedialog_click" event with value "cancel" through
 * MobclickAgent, then dismisses the dialog.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	UpdateCancelListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "updatedialog_click", "cancel");
		dialog.dismiss();
	}
	
}
