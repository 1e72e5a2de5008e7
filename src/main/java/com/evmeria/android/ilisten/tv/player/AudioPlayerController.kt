/*
 * Every selection ends in playIndex, which posts ChapterChangedEvent and PlaybackUpdateEvent
 * before PlayerEngine starts the chapter; the play state itself is left to PlayerEngine. Until
 * playChapter sets a chapter list, playIndex, playNext and playPrevious do nothing.
 */
package com.evmeria.android.ilisten.tv.player

import android.content.Context

import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.callback.PlayCallback
import com.evmeria.android.ilisten.tv.event.AudioChangedEvent
import com.evmeria.android.ilisten.tv.event.ChapterChangedEvent
import com.evmeria.android.ilisten.tv.event.PlaybackUpdateEvent
import com.evmeria.android.ilisten.tv.player.AudioPlayerService.PlayState

import org.greenrobot.eventbus.EventBus

/**
 * What the Kotlin screens call to play: an audio's chapters, play/pause, previous/next and seek.
 * The chapter list and index live in AudioPlayerService; PlayerEngine does the playing.
 */
object AudioPlayerController {
    var context: Context? = null
        private set

    /** Keeps the application context, which the sleep timer pauses playback with. */
    fun bindContext(context: Context) {
        this.context = context.applicationContext
    }

    fun attach(context: Context) = bindContext(context)

    /**
     * Makes the audio the current one and plays its chapters: the callback's playAllChapters sets
     * the list (the audio's own chapters otherwise). The same audio goes on with its current
     * chapter, a new one starts at the first; an audio without chapters goes to onPlayIdle.
     */
    fun playChapter(audio: AudioBean, play: Boolean, callback: PlayCallback) {
        // Compared before currentAudio is replaced below, so it tells whether the same audio is
        // being played again.
        val sameAudio = audio.audio_id == AudioPlayerService.currentAudio.audio_id
        // Cleared so that only a list the callback sets now counts; when there are no chapters it
        // stays null.
        AudioPlayerService.chapterList = null
        callback.playAllChapters()
        val list = AudioPlayerService.chapterList ?: audio.chapters
        if (list.isNullOrEmpty()) {
            callback.onPlayIdle()
            return
        }
        // A copy, so later changes to the callback's or the audio's list don't change the one
        // playing.
        AudioPlayerService.chapterList = ArrayList(list)
        AudioPlayerService.currentAudio = audio
        EventBus.getDefault().post(AudioChangedEvent())
        // For example, chapters 5, 7 and 9 with chapter 7 current give index 1; a current chapter
        // missing from the list gives -1, which the next line turns into 0.
        val index = if (sameAudio) list.indexOfFirst { it.chapter_id == AudioPlayerService.currentChapter.chapter_id } else 0
        playIndex(Math.max(index, 0), play)
    }

    /** Plays chapter [index] of the current list. */
    fun playIndex(index: Int, play: Boolean = true) {
        val list = AudioPlayerService.chapterList ?: return
        if (index < 0 || index >= list.size) return
        AudioPlayerService.chapterIndex = index
        AudioPlayerService.currentChapter = list[index]
        EventBus.getDefault().post(ChapterChangedEvent())
        EventBus.getDefault().post(PlaybackUpdateEvent())
        // With play false the chapter is only selected, and playState stays as it was.
        if (play) PlayerEngine.instance.play(list[index])
    }

    fun play(context: Context) {
        // A paused chapter resumes where it stopped; from IDLE the current chapter starts again
        // from 0; in PLAY or LOADING nothing happens.
        if (AudioPlayerService.playState == PlayState.PAUSE) {
            PlayerEngine.instance.resume()
        } else if (AudioPlayerService.playState == PlayState.IDLE) {
            playIndex(AudioPlayerService.chapterIndex)
        }
    }

    fun pause(context: Context) {
        PlayerEngine.instance.pause()
    }

    /** Pauses what is playing or loading (the home key, the sleep timer). */
    fun pausePlayback(context: Context) {
        // Unlike pause, this leaves IDLE and PAUSE as they are.
        if (AudioPlayerService.playState == PlayState.PLAY || AudioPlayerService.playState == PlayState.LOADING) {
            PlayerEngine.instance.pause()
        }
    }

    /** The next chapter; after the last one nothing changes. */
    fun playNext(context: Context, singleMode: Boolean, isReduce: Boolean) {
        playIndex(AudioPlayerService.chapterIndex + 1)
    }

    fun playPrevious(context: Context) {
        playIndex(AudioPlayerService.chapterIndex - 1)
    }

    fun seekTo(context: Context, position: Int) {
        PlayerEngine.instance.seekTo(position)
    }
}
