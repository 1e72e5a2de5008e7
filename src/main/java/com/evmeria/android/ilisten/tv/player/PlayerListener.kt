/*
 * Callbacks through which the sleep timer reports each second left and its end.
 */
package com.evmeria.android.ilisten.tv.player

/** The sleep timer's countdown: max and progress in seconds. */
interface PlayerListener {
    fun onTick(max: Int, progress: Int)

    fun onFinish(progress: Int)
}
