/*
 * A main-thread countdown for the sleep timer. Setting isRunning to true posts a one-second tick.
 * The tick lowers seconds, reports it and posts itself again until it reaches zero. At zero it
 * pauses playback through AudioPlayerController and notifies the listener. Callers must set
 * seconds before isRunning, because a tick that finds seconds already at zero just stops.
 */
package com.evmeria.android.ilisten.tv.player

import android.os.Handler
import android.os.Looper

import com.evmeria.android.core.MyApplication

/**
 * The sleep timer. The player screen sets minutes, isRunning and seconds; while running, seconds
 * counts down once a second and the listener hears each tick. At zero playback pauses; a timer set
 * to 0 minutes just stops.
 */
object TimingController {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: PlayerListener? = null

    var minutes = 0
    var seconds = 0

    var isRunning = false
        set(value) {
            field = value
            // Removing the pending tick first keeps at most one tick queued, so setting true twice
            // does not make the countdown run twice as fast.
            handler.removeCallbacks(tick)
            if (value) handler.postDelayed(tick, 1000)
        }

    val remainSeconds: Int
        get() = seconds

    val isActive: Boolean
        get() = isRunning && seconds > 0

    private val tick = object : Runnable {
        override fun run() {
            if (seconds <= 0) {
                isRunning = false
                return
            }
            seconds--
            if (seconds > 0) {
                // max is the full span in seconds: 10 minutes gives 600, while progress falls
                // through 599, 598 and so on.
                listener?.onTick(minutes * 60, seconds)
                handler.postDelayed(this, 1000)
            } else {
                minutes = 0
                isRunning = false
                AudioPlayerController.pausePlayback(AudioPlayerController.context ?: MyApplication.getInstance())
                listener?.onFinish(0)
            }
        }
    }

    fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun cancel() {
        minutes = 0
        seconds = 0
        isRunning = false
        listener?.onFinish(0)
    }
}
