/*
 * Only one engine exists, and it is registered on first use; its prepared flag and
 * AudioPlayerService's play state decide what each call and broadcast does. setState alone starts
 * and stops the progress loop, which runs on the main thread and only in PLAY.
 */
package com.evmeria.android.ilisten.tv.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

import com.evmeria.android.core.MyApplication
import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.event.PlayStateEvent
import com.evmeria.android.ilisten.tv.player.AudioPlayerService.PlayState
import com.evmeria.android.utils.player.PlayerCore

import org.greenrobot.eventbus.EventBus

/**
 * The Kotlin app's hold on PlayerCore, the MediaPlayer both apps share. It plays, pauses and seeks
 * through PlayerCore, learns from PlayerCore's local broadcasts when a chapter is prepared (17) or
 * paused elsewhere (3), and while playing reads the position every 200 ms. Each change goes into
 * AudioPlayerService and out as a PlayStateEvent; a chapter that ends is followed by the next.
 */
class PlayerEngine private constructor() : BroadcastReceiver() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Whether PlayerCore has reported the current chapter prepared; every play resets it.
     */
    private var prepared = false

    private val progressTask = object : Runnable {
        override fun run() {
            // Not playing once prepared means the chapter ended or was paused elsewhere; returning
            // without reposting ends the loop.
            if (prepared && !PlayerCore.isPlaying()) {
                stopped()
                return
            }
            AudioPlayerService.playPosition = PlayerCore.getCurrentPosition()
            AudioPlayerService.progressDuration = PlayerCore.getDuration()
            EventBus.getDefault().post(PlayStateEvent(PlayStateEvent.EventState.UPDATE_PLAY_PROGRESS))
            handler.postDelayed(this, 200)
        }
    }

    val isPlaying: Boolean
        get() = PlayerCore.isPlaying()

    fun play(chapter: AudioBean.ChaptersBean) {
        // Reset so that the next prepared broadcast is taken as this chapter's, and so the screens
        // don't show the previous chapter's progress.
        prepared = false
        AudioPlayerService.currentPlayUrl = chapter.play_url
        AudioPlayerService.playPosition = 0
        AudioPlayerService.progressDuration = 0
        // Without a URL nothing reaches PlayerCore, and the state becomes IDLE.
        if (chapter.play_url.isNullOrEmpty()) {
            setState(PlayState.IDLE)
            return
        }
        setState(PlayState.LOADING)
        // The key joins the ids with an underscore: audio 12 and chapter 3 give "12_3".
        PlayerCore.getInstance().play(chapter.play_url, chapter.audio_id.toString() + "_" + chapter.chapter_id,
                System.currentTimeMillis().toString(), chapter.is_free)
    }

    /** Resumes a prepared chapter; one still preparing starts when it is ready. */
    fun resume() {
        if (prepared) {
            PlayerCore.getInstance().start()
            setState(PlayState.PLAY)
        } else {
            // The prepared broadcast then turns LOADING into PLAY.
            setState(PlayState.LOADING)
        }
    }

    fun pause() {
        // Before preparation only the state changes; the prepared broadcast then pauses
        // PlayerCore.
        if (prepared) PlayerCore.getInstance().pause()
        setState(PlayState.PAUSE)
    }

    fun seekTo(position: Int) {
        PlayerCore.seekTo(position)
        AudioPlayerService.playPosition = position
        EventBus.getDefault().post(PlayStateEvent(PlayStateEvent.EventState.UPDATE_PLAY_PROGRESS))
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getIntExtra("media_commad", -1)) {
            17 -> if (!prepared) {
                prepared = true
                // PlayerCore starts every prepared chapter: one paused while loading stays paused.
                // Later preparations are the Java app's and none of this engine's business.
                if (AudioPlayerService.playState == PlayState.LOADING) {
                    setState(PlayState.PLAY)
                } else if (AudioPlayerService.playState == PlayState.PAUSE) {
                    PlayerCore.getInstance().pause()
                }
            }
            // Acted on only in PLAY; in any other state this broadcast changes nothing.
            3 -> if (AudioPlayerService.playState == PlayState.PLAY) stopped()
        }
    }

    /** PlayerCore stopped playing: after a chapter's end the next one follows, else playback paused. */
    private fun stopped() {
        val list = AudioPlayerService.chapterList
        val next = AudioPlayerService.chapterIndex + 1
        // A position within a second of the end counts as finished. With duration 300000, position
        // 299500 plays the next chapter, while position 120000 pauses; the last chapter also
        // pauses.
        if (PlayerCore.getCurrentPosition() >= PlayerCore.getDuration() - 1000 && list != null && next < list.size) {
            AudioPlayerController.playIndex(next)
        } else {
            setState(PlayState.PAUSE)
        }
    }

    private fun setState(state: PlayState) {
        AudioPlayerService.playState = state
        // Removed on every change so that at most one loop runs; PLAY starts it again at once.
        handler.removeCallbacks(progressTask)
        if (state == PlayState.PLAY) {
            handler.post(progressTask)
        }
        // Converted by name, so each PlayState needs an EventState of the same name.
        EventBus.getDefault().post(PlayStateEvent(PlayStateEvent.EventState.valueOf(state.name)))
    }

    companion object {
        /**
         * by lazy runs its block once even across threads, so the engine is registered for the
         * LISTENING broadcasts exactly once, on first use.
         */
        @JvmStatic
        val instance: PlayerEngine by lazy {
            val engine = PlayerEngine()
            MyApplication.getInstance().registerLocalReceiver(engine, IntentFilter("com.evmeria.android.ilisten.media.action.LISTENING"))
            engine
        }
    }
}
