/*
 * Plain static state shared by the controller, the engine and the screens, with no logic beyond
 * unit conversion; the fields are @JvmField so that Java reads them directly.
 */
package com.evmeria.android.ilisten.tv.player

import com.evmeria.android.ilisten.tv.bean.AudioBean

/**
 * The Kotlin app's player state, which the screens read and set: the audio, its chapters and the
 * one playing, the play state, and the position and duration (ms) that PlayerEngine keeps in step
 * with PlayerCore. The getters and the functions below are the names the home screens read it by.
 */
object AudioPlayerService {

    enum class PlayState {
        IDLE, PLAY, PAUSE, LOADING
    }

    /**
     * Starts as an empty bean rather than null, so it can be read before anything has played.
     */
    @JvmField
    var currentAudio = AudioBean()
    @JvmField
    var currentChapter = AudioBean.ChaptersBean()
    /**
     * Null until playChapter sets it; chapterIndex indexes into it.
     */
    @JvmField
    var chapterList: List<AudioBean.ChaptersBean>? = null
    @JvmField
    var chapterIndex = 0
    @JvmField
    var playState = PlayState.IDLE
    @JvmField
    var currentPlayUrl: String? = null
    @JvmField
    var playPosition = 0
    @JvmField
    var progressDuration = 0

    /**
     * Integer division: 61500 ms gives 61 seconds.
     */
    val positionSeconds: Int
        get() = playPosition / 1000

    val durationSeconds: Int
        get() = progressDuration / 1000

    fun getCurrentAudio() = currentAudio

    fun getCurrentChapter() = currentChapter

    fun getPlayState() = playState

    fun getDuration() = progressDuration

    fun getProgress() = playPosition

    /**
     * Lets a PlayCallback's playAllChapters hand its list to playChapter.
     */
    fun setChapterList(list: List<AudioBean.ChaptersBean>?) {
        chapterList = list
    }

    fun currentAudio() = currentAudio

    fun currentChapter() = currentChapter

    fun playState() = playState

    fun duration() = progressDuration

    fun position() = playPosition

    fun currentTime() = positionSeconds

    fun totalTime() = durationSeconds
}
