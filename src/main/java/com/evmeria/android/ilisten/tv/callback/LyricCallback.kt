/*
 * Reports the result of loading a lyric: either no lyric or its text.
 */
package com.evmeria.android.ilisten.tv.callback

interface LyricCallback {
    fun onNoLyric()
    fun onLyric(lyric: String)
}
