/*
 * Runs a single delayed hide task on the main looper. start always removes any pending task before
 * posting, so at most one countdown runs at a time. started lets reset restart only a countdown
 * that is running; it is cleared when the task fires and on cancel.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.os.Handler
import android.os.Looper

/**
 * Counts down from start(); when no reset() came for [delay] ms the listener's onHide runs.
 * reset() restarts a countdown that is running, cancel() stops it.
 */
class HideHelper(private val delay: Long = 10000L) {
    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private var started = false

    private val hideTask = Runnable {
        started = false
        callback?.onHide()
    }

    interface Callback {
        fun onHide()
    }

    fun setOnHideListener(callback: Callback) {
        this.callback = callback
    }

    fun start() {
        started = true
        handler.removeCallbacks(hideTask)
        handler.postDelayed(hideTask, delay)
    }

    fun reset() {
        if (started) start()
    }

    fun cancel() {
        started = false
        handler.removeCallbacks(hideTask)
    }
}
