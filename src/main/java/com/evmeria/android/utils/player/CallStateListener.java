/*
 * Pauses playback when a phone call rings or is answered, and resumes it once the line goes idle
 * again. The pausedByCall flag on AudioPlayerService links the two halves. It is set only if
 * playback was playing or loading when the call began, so an idle event resumes only playback that
 * the call itself paused.
 */
package com.evmeria.android.utils.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evmeria.android.core.MyApplication;

final class CallStateListener extends PhoneStateListener
{
    final AudioPlayerService service;

    CallStateListener(AudioPlayerService audioplayerservice)
    {
        service = audioplayerservice;
    }

    // 1: ringing, 2: off-hook, 0: idle
    @Override
    public final void onCallStateChanged(int state, String incomingNumber)
    {
        if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
        {
            if (AudioPlayerService.playState == PlayState.PLAY || AudioPlayerService.playState == PlayState.LOADING)
            {
                AudioPlayerService.pausedByCall = true;
                MyApplication.getInstance();
                AudioPlayerService.pauseWithNotification();
                return;
            }
        } else
        if(state == TelephonyManager.CALL_STATE_IDLE && AudioPlayerService.pausedByCall)
        {
            AudioPlayerService.pausedByCall = false;
            // Resumes unless an active exit timer has run down to zero remaining, so a countdown
            // that ran out during the call keeps the player paused.
            if(AudioPlayerService.exitTimer.getRemaining() > 0 || !AudioPlayerService.exitTimer.isActive())
            {
                AudioPlayerService.playState = PlayState.LOADING;
                AudioPlayerService.resume(MyApplication.getInstance());
            }
            return;
        }
    }
}
