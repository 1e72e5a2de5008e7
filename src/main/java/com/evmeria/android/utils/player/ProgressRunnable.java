/*
 * Drives the progress loop: each run posts message 0 to PlayerCore.handler and reschedules itself
 * after the player's updateInterval.
 */
package com.evmeria.android.utils.player;

final class ProgressRunnable implements Runnable {
    final PlayerCore player;

    ProgressRunnable(PlayerCore player) {
        this.player = player;
    }

    @Override
    public final void run() {
        PlayerCore.handler.sendEmptyMessage(0/* update ui */);
        PlayerCore.handler.postDelayed(this, player.updateInterval);
    }
}
