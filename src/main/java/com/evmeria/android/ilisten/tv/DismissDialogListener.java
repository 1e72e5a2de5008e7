/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the held activity is
 * never read here.
 */
package com.evmeria.android.ilisten.tv;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
