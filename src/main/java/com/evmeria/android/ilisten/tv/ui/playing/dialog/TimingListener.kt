/*
 * Receives the minutes that TimingDialog's choices produce: 0, 10, 20, 30 or 60.
 */
package com.evmeria.android.ilisten.tv.ui.playing.dialog

interface TimingListener {
    /** The minutes chosen; 0 turns the timer off. */
    fun onSelected(minutes: Int)
}
