/*
 * Dialog button handler that closes its dialog on any button press; the which argument naming the
 * button is ignored.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;

final class DialogDismissOnClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	DialogDismissOnClickListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
