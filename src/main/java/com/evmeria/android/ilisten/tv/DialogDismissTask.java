/*
 * Timer task that dismisses the host's playingDialog and then cancels its own Timer, so it fires
 * only once.
 */
package com.evmeria.android.ilisten.tv;

import java.util.Timer;
import java.util.TimerTask;

final class DialogDismissTask extends TimerTask { final CateglogFragment host;
private final Timer timer;

DialogDismissTask(CateglogFragment fragment, Timer timer) {
        this.host = fragment;
        this.timer = timer;
        }

@Override
public final void run() {
        this.host.playingDialog.dismiss();
        this.timer.cancel();
        }
}
