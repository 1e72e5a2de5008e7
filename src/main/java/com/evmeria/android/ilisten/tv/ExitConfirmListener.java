/*
 * Click handler for an exit dialog: it closes the dialog first, then asks the MyApplication
 * singleton to leave the app through exitApp.
 */
package com.evmeria.android.ilisten.tv;

import android.app.Dialog;
import android.view.View;

import com.evmeria.android.core.MyApplication;

final class ExitConfirmListener implements View.OnClickListener {

	private final Dialog dialog;
	final MainActivity activity;

	ExitConfirmListener(MainActivity context, Dialog dialog) {
		this.activity = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	     MyApplication.getInstance().exitApp();
	}
}
