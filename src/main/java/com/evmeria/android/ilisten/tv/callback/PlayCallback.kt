/*
 * AudioPlayerController.playChapter calls these: one may set the chapters, the other reports that
 * there are none.
 */
package com.evmeria.android.ilisten.tv.callback

interface PlayCallback {
    fun onPlayIdle()
    fun playAllChapters()
}
