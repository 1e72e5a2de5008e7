/*
 * View click handler that dismisses the dialog it was built with, so any view, such as a close
 * button inside the dialog, can close it.
 */
package com.evmeria.android.ilisten.tv;

import android.app.Dialog;
import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {
	
	private final Dialog dialog;

	final MainActivity activity;

	DialogCloseClickListener(MainActivity context, Dialog dialog) {
		this.activity = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) { 
		  
		dialog.dismiss();
	}
	
}
