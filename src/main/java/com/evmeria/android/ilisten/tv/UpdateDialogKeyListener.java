/*
 * Dialog key listener that records an "updatedialog_click" "cancel" event for the Back key; it
 * returns false so the dialog still processes each key itself.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
	
	final MainActivity activity;

	UpdateDialogKeyListener(MainActivity context) {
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
