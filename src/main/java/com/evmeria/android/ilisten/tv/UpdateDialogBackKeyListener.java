/*
 * Dialog key listener that logs an "updatedialog_click" event with value "cancel" when the Back
 * key reaches it; returning false leaves every key, Back included, to the dialog's normal
 * handling.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

final class UpdateDialogBackKeyListener implements DialogInterface.OnKeyListener {
	
	final MainActivity activity;

	UpdateDialogBackKeyListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(activity, "updatedialog_click", "cancel");
		}
		return false;
	}
	
}
