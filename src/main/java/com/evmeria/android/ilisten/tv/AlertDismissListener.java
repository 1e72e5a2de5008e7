/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, ignoring the which
 * value.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	AlertDismissListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
