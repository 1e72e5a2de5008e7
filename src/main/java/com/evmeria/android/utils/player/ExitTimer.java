/*
 * Singleton countdown that can close the app after a set number of ticks. While the timer is
 * active in COUNT mode, each checkTimeout call takes one from remaining and sends a local
 * listening broadcast. When remaining reaches zero, it posts an ExitTask if playback is not paused
 * and then resets. reset clears the count and mode and replaces the java.util.Timer, because a
 * cancelled Timer cannot schedule again.
 */
package com.evmeria.android.utils.player;

import android.content.Intent;
import android.os.Handler;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.Loggers;

import java.util.Timer;

public final class ExitTimer
{

    private static ExitTimer instance;
    private boolean active;
    private int elapsed;
    private int remaining;
    private TimeoutMode mode;
    private Handler handler;
    private Timer timer;

    public static ExitTimer getInstance()
    {
        if(instance == null)
            instance = new ExitTimer();
        return instance;
    }

    private ExitTimer()
    {
        active = false;
        elapsed = 0;
        remaining = 0;
        mode = TimeoutMode.NO;
        handler = new Handler();
        timer = new Timer();
    }

    public final void reset()
    {
        mode = TimeoutMode.NO;
        if(timer != null)
            timer.cancel();
        timer = null;
        timer = new Timer();
        elapsed = 0;
        remaining = 0;
        active = false;
    }

    /**
     * Returns false only on the tick that uses up the count. With remaining 2, the first call
     * leaves 1 and returns true; the second leaves 0, posts the exit unless paused, and returns
     * false. An inactive timer or TIME mode returns true untouched, while NO mode resets.
     */
    public final boolean checkTimeout()
    {
        if(active)
            if(mode == TimeoutMode.NO)
                reset();
            else
            if(mode != TimeoutMode.TIME)
            {
                remaining = remaining - 1;
                Loggers.taggedLogger.log("exitapp_checkTimeOut","0");
                Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                intent.putExtra("media_commad", 20);
                MyApplication.getInstance().sendLocalBroadcast(intent);
                if(remaining <= 0)
                {
                    Loggers.taggedLogger.log("exitapp_checkTimeOut","1");
                    if(AudioPlayerService.playState != PlayState.PAUSE) {
                        Loggers.taggedLogger.log("exitapp_checkTimeOut","ActivityUtils.exitForTimeout(5)");
                        handler.post(new ExitTask(this));
                    }
                    reset();
                    active = false;
                    return false;
                }
            }
        return true;
    }

    public final int getRemaining()
    {
        return remaining;
    }

    public final boolean isActive()
    {
        return active;
    }
}
