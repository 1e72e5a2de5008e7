/*
 * Runnable that ExitTimer.checkTimeout posts to its handler, holding a reference to that timer.
 */
package com.evmeria.android.utils.player;

final class ExitTask implements Runnable
{
    final ExitTimer timer;

    ExitTask(ExitTimer exittimer) {
        timer = exittimer;
    }

    @Override
    public final void run()
    {
    }
}
