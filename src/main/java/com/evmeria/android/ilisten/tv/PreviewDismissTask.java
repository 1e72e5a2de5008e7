/*
 * Timer task that dismisses the fragment's previewDialog and cancels its own Timer; it runs on the
 * Timer's thread, not the main thread.
 */
package com.evmeria.android.ilisten.tv;

import java.util.Timer;
import java.util.TimerTask;

final class PreviewDismissTask extends TimerTask { final ListenListFragment fragment;
private final Timer timer;

PreviewDismissTask(ListenListFragment fragment, Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
        }

@Override
public final void run() {
        this.fragment.previewDialog.dismiss();
        this.timer.cancel();
        }
}
