/*
 * Timer task that dismisses the host's playingDialog and cancels its own Timer after it runs once.
 */
package com.evmeria.android.ilisten.tv;

import java.util.Timer;
import java.util.TimerTask;

final class HintDismissTask extends TimerTask { final CateglogFragment host;
private final Timer timer;

HintDismissTask(CateglogFragment fragment, Timer timer) {
        this.host = fragment;
        this.timer = timer;
        }

@Override
public final void run() {
        this.host.playingDialog.dismiss();
        this.timer.cancel();
        }
}
