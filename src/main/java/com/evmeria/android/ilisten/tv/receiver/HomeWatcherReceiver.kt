/*
 * Pauses audio playback when the system sends a close-system-dialogs broadcast whose reason extra
 * matches the home-key value, but only while AudioPlayerService reports PLAY or LOADING. The
 * receiver keeps no state of its own: it reads the player state from AudioPlayerService and hands
 * the pause to AudioPlayerController.
 */
package com.evmeria.android.ilisten.tv.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.evmeria.android.ilisten.tv.player.AudioPlayerController
import com.evmeria.android.ilisten.tv.player.AudioPlayerService

/**
 * - @description: 监听Homekey广播
 */
class HomeWatcherReceiver : BroadcastReceiver() {

    /**
     * The extra name and the value that mark a close-dialogs broadcast as caused by the home key;
     * any other reason, or a missing one, leaves playback alone.
     */
    companion object {
        private var reasonKey = "reason"
        private var homeKeyValue = "homekey"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.getAction()
        Log.i("HomeWatcherReceiver", "intentAction =${action!!}")
        if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            //表示按了home键，程序到了后台
            val reason = intent.getStringExtra(reasonKey)
            Log.i("HomeWatcherReceiver", "reason =$reason")
            //如果正在播放，收起播放
            if (homeKeyValue == reason && (AudioPlayerService.getPlayState() == AudioPlayerService.PlayState.PLAY || AudioPlayerService.getPlayState() == AudioPlayerService.PlayState.LOADING)) {
                //收起
                AudioPlayerController.pausePlayback(context)
            }
        }

    }
}
