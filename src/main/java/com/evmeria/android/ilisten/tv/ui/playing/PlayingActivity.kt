/*
 * Runs the full-screen playback screen. It copies the playback state held in AudioPlayerService's
 * static fields and in PlayerEngine onto the cover, titles, seek bar, play button and sleep-timer
 * label, and passes user actions to AudioPlayerController and TimingController. EventBus events
 * redraw the screen when the audio, chapter or play state changes; the activity registers in
 * initViews and unregisters in onDestroy. refreshPlayerInfo also fetches the chapter's lyrics, and
 * when they carry timestamps, HideHelper's callback swaps the controls for a LyricTextView that a
 * background thread keeps in step with playPosition. Favorites live in a local Realm record and,
 * for a signed-in user, also on the server.
 */
package com.evmeria.android.ilisten.tv.ui.playing

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.evmeria.android.ilisten.tv.Constant
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.analytics.StatisticsReporter
import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.AudioApi
import com.evmeria.android.ilisten.tv.api.LrcApi
import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.bean.LrcBean
import com.evmeria.android.ilisten.tv.callback.LyricCallback
import com.evmeria.android.ilisten.tv.db.realm.RealmDataUtils
import com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity
import com.evmeria.android.ilisten.tv.event.AudioChangedEvent
import com.evmeria.android.ilisten.tv.event.ChapterChangedEvent
import com.evmeria.android.ilisten.tv.event.PlayStateEvent
import com.evmeria.android.ilisten.tv.player.AudioPlayerController
import com.evmeria.android.ilisten.tv.player.AudioPlayerService
import com.evmeria.android.ilisten.tv.player.AudioPlayerService.PlayState
import com.evmeria.android.ilisten.tv.player.PlayerEngine
import com.evmeria.android.ilisten.tv.player.PlayerListener
import com.evmeria.android.ilisten.tv.player.TimingController
import com.evmeria.android.ilisten.tv.ui.playing.dialog.TimingDialog
import com.evmeria.android.ilisten.tv.ui.playing.dialog.TimingListener
import com.evmeria.android.ilisten.tv.utils.DisplayHelper
import com.evmeria.android.ilisten.tv.utils.ImageLoader
import com.evmeria.android.ilisten.tv.utils.TimeFormatter
import com.evmeria.android.ilisten.tv.utils.ToastUtils
import com.evmeria.android.ilisten.tv.utils.view.ChapterDialog
import com.evmeria.android.ilisten.tv.utils.view.HideHelper
import com.evmeria.android.ilisten.tv.utils.view.RotateCircleImageView
import com.evmeria.android.ilisten.tv.utils.view.lyric.LyricTextView
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class PlayingActivity : BaseActivity() {
    /**
     * Cached favorite state of the current chapter's audio. A click uses it to choose between add
     * and remove, and the favorite button's focus listener uses it to pick the icon, so it must
     * stay in step with what the user sees.
     */
    private var favorited = false

    /**
     * Last value handed to updateRemainTime. The label itself is formatted from the argument, not
     * from this field.
     */
    private var remainSeconds: Int = 0
    /**
     * Created lazily by showChapterList and then reused, so later events refresh the same dialog
     * rather than building new ones.
     */
    private var chapterDialog: ChapterDialog? = null
    /**
     * playAudio and playItem copy AudioPlayerService.currentAudio and currentChapter. They are
     * first set by refreshPlayerInfo from initViews, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playAudio: AudioBean
    lateinit var playItem: AudioBean.ChaptersBean
    /**
     * Subscription of the lyric request in flight. loadLyric disposes it before starting another,
     * so a late reply for an earlier chapter cannot reach the callbacks of the current one.
     */
    var disposable: Disposable? = null
    /**
     * True while the lyric view replaces the controls. The key and touch handlers check it, and
     * then switch back to the controls instead of doing their normal work.
     */
    private var lyricVisible: Boolean = false
    /**
     * While autoScrolling is set and playback is not running, the sync thread still re-finds the
     * lyric line and counts scrollTicks. Once the count passes 50 (at 20 ms a loop, about a
     * second), both are reset.
     */
    private var autoScrolling: Boolean = false
    private var scrollTicks: Int = 0
    /**
     * Timer whose onHide callback, registered in refreshPlayerInfo, shows the lyrics. Lyric
     * loading and the key and touch handlers call start, reset and cancel on it.
     */
    val hideHelper = HideHelper()


    /**
     * Restarts the cover rotation only when the engine is actually playing, because onPause paused
     * it and a paused player should leave the cover still.
     */
    override fun onResume() {
        super.onResume()

        // 确保旋转动画正确启动
        val playerEngine = PlayerEngine.instance
        if (playerEngine.isPlaying) {
            findViewById<RotateCircleImageView>(R.id.audio_icon).start()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<RotateCircleImageView>(R.id.audio_icon).pause()
    }

    /**
     * Stores the service's static playback state (audio, chapter list and index) in the bundle so
     * onRestoreInstanceState can rebuild it. Nothing is saved while currentAudio.audio_id is 0.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null && AudioPlayerService.currentAudio.audio_id != 0) {
            outState.putParcelable("saved_play_audio", AudioPlayerService.currentAudio)
            outState.putParcelableArrayList("saved_play_chapters", AudioPlayerService.chapterList as ArrayList<AudioBean.ChaptersBean>)
            outState.putInt("saved_current_play_position", AudioPlayerService.chapterIndex)
        }
    }

    /**
     * Rebuilds AudioPlayerService's fields from the keys written in onSaveInstanceState and picks
     * the current chapter by the saved index, or uses an empty ChaptersBean when the list is null.
     * The state is set to PAUSE rather than resuming playback, and then the screen is redrawn.
     */
    override fun onRestoreInstanceState(state: Bundle?) {
        super.onRestoreInstanceState(state)
        if (state != null && state.getParcelable<AudioBean>("saved_play_audio") != null) {
            AudioPlayerService.currentAudio = state.getParcelable<AudioBean>("saved_play_audio")!!
            AudioPlayerService.chapterList = state.getParcelableArrayList("saved_play_chapters")
            AudioPlayerService.chapterIndex = state.getInt("saved_current_play_position")
            AudioPlayerService.currentChapter = AudioPlayerService.chapterList?.get(AudioPlayerService.chapterIndex)
                    ?: AudioBean.ChaptersBean()
            AudioPlayerService.playState = PlayState.PAUSE
            refreshPlayerInfo()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_playing_layout

    /**
     * Releases everything that outlives the views. It stops the rotation and the hide timer, and
     * clears loopRunning so the lyric thread leaves its loop after its current sleep. It also
     * drops pending invalidate posts and unregisters from EventBus so that no event reaches a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 停止旋转动画
        findViewById<RotateCircleImageView>(R.id.audio_icon).stop()

        hideHelper.cancel()
        loopRunning = false
        handler.removeCallbacksAndMessages(null)

        EventBus.getDefault().unregister(this)
    }

    /**
     * Registers for EventBus before the first render, so state changes after refreshPlayerInfo
     * still arrive.
     */
    override fun initViews() {
        EventBus.getDefault().register(this)
        refreshPlayerInfo()

        setFocusableViews()

        findViewById<RotateCircleImageView>(R.id.audio_icon).setAnimduration(12000L)

        if (!Constant.IS_TV_MODE) {
            findViewById<RotateCircleImageView>(R.id.audio_icon).setCanRotate(false)
        }
        restoreTimingState()
        // A signed-in user gets the favorite state from the server through markFavorite, which
        // sets the icon only on success. Otherwise the local Realm record decides both the flag
        // and the icon right away.
        if (!Constant.AUTHORIZATION_USER.isNullOrEmpty()) {
            markFavorite(playItem)
        } else {
            favorited = isChapterFavorited(playItem)
            if (favorited) {
                findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_favorited)
            } else {

                findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_no_favorite)
            }
        }

        // The back button is shown only when Constant.SHOW_BACK_BUTTON is set, and it only
        // finishes the activity.
        if (Constant.SHOW_BACK_BUTTON) {
            findViewById<ImageView>(R.id.back_btn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.back_btn).setOnClickListener { finish() }
        } else {
            findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        }
    }

    /**
     * Only in TV mode are the control buttons made focusable, so a D-pad can move between them. In
     * other modes their focusability stays as the layout defines it.
     */
    private fun setFocusableViews() {
        if (Constant.IS_TV_MODE) {
            findViewById<ImageView>(R.id.play_control_iv).isFocusable = true
            findViewById<ImageView>(R.id.play_previous_iv).isFocusable = true
            findViewById<ImageView>(R.id.play_next_iv).isFocusable = true
            findViewById<ImageView>(R.id.play_timing_iv).isFocusable = true
            findViewById<ImageView>(R.id.play_list_iv).isFocusable = true
            findViewById<ImageView>(R.id.favorite_audio_iv).isFocusable = true
        }
    }

    /**
     * Wires all click, focus and seek listeners. The handlers read the live service and engine
     * state when they fire, not state captured here.
     */
    override fun initData() {

        // The branch follows PlayerEngine.isPlaying, not AudioPlayerService.playState. Pausing
        // also cancels an active sleep timer. Resuming re-attaches this screen's listener when a
        // timer is still active.
        findViewById<ImageView>(R.id.play_control_iv).setOnClickListener(View.OnClickListener {
            val playerEngine = PlayerEngine.instance
            if (playerEngine.isPlaying) {
                AudioPlayerController.pause(this)
                if (TimingController.isActive) {
                    TimingController.cancel()
                }
            } else {
                AudioPlayerController.play(this)
                if (TimingController.isActive) {
                    TimingController.setListener(playerListener)
                }
            }
        })
        findViewById<ImageView>(R.id.play_previous_iv).setOnClickListener(View.OnClickListener {
            AudioPlayerController.playPrevious(this)
        })
        findViewById<ImageView>(R.id.play_next_iv).setOnClickListener(View.OnClickListener {
            AudioPlayerController.playNext(this,false,false)
        })


        findViewById<ImageView>(R.id.play_list_iv).setOnClickListener {
            showChapterList(true)
        }

        // Toggles through the cached favorited flag. A stale flag would send the opposite request.
        findViewById<ImageView>(R.id.favorite_audio_iv).setOnClickListener {
            if (favorited) {
                removeFavorite()
            } else {
                addFavorite()
            }
        }

        // The focused button always shows the select image. When focus leaves, the image comes
        // from favorited. In TV mode addFavorite and removeFavorite leave the icon alone and rely
        // on this path.
        findViewById<ImageView>(R.id.favorite_audio_iv).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {

                findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_favorite_select)
            } else {
                if (favorited) {
                    findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_favorited)
                } else {

                    findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_no_favorite)
                }
            }
        }

        findViewById<ImageView>(R.id.play_timing_iv).setOnClickListener {
            showTimingDialog()
        }

        // Same scheme for the timer button. The focused button shows the selected image, and when
        // focus leaves the image depends on whether TimingController is active.
        findViewById<ImageView>(R.id.play_timing_iv).setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timing_selected))
            } else {
                if (TimingController.isActive) {
                    findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timing_in_time_model))
                } else {
                    findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timing_normal))

                }
            }
        }
        // A seek is sent only when the thumb is released, and only while playState is PLAY. A drag
        // while paused or loading is discarded, and the next updateProgress call puts the thumb
        // back at playPosition.
        findViewById<SeekBar>(R.id.playing_progress_sb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, p: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (AudioPlayerService.playState === PlayState.PLAY) {
                    AudioPlayerController.seekTo(applicationContext, seekBar.progress)
                }
            }

        })
    }

    /**
     * Re-attaches this screen's listener to a timer still running from an earlier visit, and shows
     * its remaining time at once instead of waiting for the next tick.
     */
    private fun restoreTimingState() {
        if (TimingController.isActive) {
            updateRemainTime(TimingController.remainSeconds)
            TimingController.setListener(playerListener)
            findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timing_in_time_model))
        } else {
            findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_timing_bg_selector))
        }
    }

    /**
     * Formats seconds as mm:ss, zero-padding each part. For example, 125 gives 125/60=2 and
     * 125%60=5, shown as "02:05". Minutes are not capped, so 6000 shows "100:00". Zero or less
     * hides the label and restores the idle timer icon.
     */
    private fun updateRemainTime(seconds: Int) {
        remainSeconds = seconds
        // Posting to the label runs the update on the main thread even when a timer tick arrives
        // on another thread.
        findViewById<TextView>(R.id.play_remain_time_tv).post(Runnable {
            if (seconds > 0) {
                findViewById<TextView>(R.id.play_remain_time_tv).visibility = View.VISIBLE
                val m = seconds / 60
                val s = seconds % 60
                var minutesText = m.toString()
                if (m < 10) {
                    minutesText = "0$m"
                }
                var secondsText = s.toString()
                if (s < 10) {
                    secondsText = "0$s"
                }
                findViewById<TextView>(R.id.play_remain_time_tv).text = "$minutesText:$secondsText"
                if (!findViewById<ImageView>(R.id.play_timing_iv).isFocusable) {

                    findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timing_in_time_model))
                }
            } else {
                findViewById<TextView>(R.id.play_remain_time_tv).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.play_timing_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_timing_bg_selector))

            }
        })
    }

    /**
     * Listener handed to TimingController. Each tick's progress is used as the seconds left, and
     * onFinish passes 0 so the label hides.
     */
    private val playerListener = object : PlayerListener {
        override fun onTick(max: Int, progress: Int) {
            updateRemainTime(progress)
        }

        override fun onFinish(progress: Int) {
            updateRemainTime(0)
        }
    }

    /**
     * Opens only while the service has a play URL. Choosing the minutes already set changes
     * nothing. A new value restarts the countdown from minutes*60 seconds (30 gives 1800) and
     * shows it at once.
     */
    private fun showTimingDialog() {
        if (AudioPlayerService.currentPlayUrl != null) {
            TimingDialog.show(this,
                    TimingController.minutes,
                    0,
                    object : TimingListener {
                        override fun onSelected(minutes: Int) {
                            if (TimingController.minutes != minutes) {
                                TimingController.minutes = minutes
                                TimingController.isRunning = true
                                TimingController.seconds = TimingController.minutes * 60
                                TimingController.setListener(playerListener)
                                updateRemainTime(TimingController.remainSeconds)
                            }
                        }
                    })
        }


    }

    /**
     * An open dialog is refreshed with the current chapters whatever isShow says. A closed one is
     * opened only when isShow is true, so event handlers pass false to refresh a visible list
     * without popping one up. When playAudio.chapters is null, the dialog is left as it is.
     */
    private fun showChapterList(isShow: Boolean) {
        if (chapterDialog == null) {
            chapterDialog = ChapterDialog(this)
                    .setTvMode(Constant.IS_TV_MODE)
        }
        chapterDialog?.also { dialog ->
            if (dialog.isShowing) {
                playAudio.chapters?.let {
                    // For an already open dialog the second update argument follows TV mode. A
                    // newly shown dialog below always gets true.
                    if (Constant.IS_TV_MODE) {
                        dialog.update(it, true)
                    } else {
                        dialog.update(it, false)
                    }
                }
            } else if (isShow) {
                dialog.show()
                playAudio.chapters?.let { dialog.update(it, true) }
            }
        }
    }


    /**
     * Only swaps the cached audio and chapter and refreshes the chapter list. The cover, titles
     * and lyrics are not redrawn here; that happens when ChapterChangedEvent runs
     * refreshPlayerInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioChangedEvent) {
        playAudio = AudioPlayerService.currentAudio
        playItem = AudioPlayerService.currentChapter
        showChapterList(false)
    }

    /**
     * A chapter change redraws the whole screen, including a new lyric fetch, and then refreshes
     * an open chapter list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChapterChangedEvent) {
        refreshPlayerInfo()
        showChapterList(false)
    }

    /**
     * UPDATE_PLAY_PROGRESS only moves the seek bar and times. PLAY, PAUSE and IDLE also redraw the
     * play button and drive the cover rotation. PAUSE skips updateLoadingState, and any other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateEvent) {
        when (event.state) {
            PlayStateEvent.EventState.UPDATE_PLAY_PROGRESS -> updateProgress()

            PlayStateEvent.EventState.PLAY -> {
                updateProgress()
                updateLoadingState()
                updatePlayButton()

                // 确保旋转动画正确启动
                findViewById<RotateCircleImageView>(R.id.audio_icon).start()
            }

            PlayStateEvent.EventState.PAUSE -> {
                updateProgress()
                updatePlayButton()

                // 确保旋转动画正确暂停
                findViewById<RotateCircleImageView>(R.id.audio_icon).pause()
            }

            PlayStateEvent.EventState.IDLE -> {
                updateLoadingState()
                updatePlayButton()

                // 确保旋转动画正确停止
                findViewById<RotateCircleImageView>(R.id.audio_icon).stop()
            }
            else -> {
            }
        }
    }

    private fun updatePlayButton() {

        val playerEngine = PlayerEngine.instance
        if (playerEngine.isPlaying) {
            findViewById<ImageView>(R.id.play_control_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_playing_state_selector))
        } else {
            findViewById<ImageView>(R.id.play_control_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_pause_state_selector))
        }
    }

    /**
     * PLAY and PAUSE show the cover and titles. IDLE hides them and the loading animation too. Any
     * other state shows only the loading animation.
     */
    private fun updateLoadingState() {
        if (AudioPlayerService.playState === PlayState.PLAY || AudioPlayerService.playState === PlayState.PAUSE) {
            findViewById<LottieAnimationView>(R.id.playing_loading).visibility = View.GONE
            findViewById<RotateCircleImageView>(R.id.audio_icon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chapter_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.audio_name).visibility = View.VISIBLE
        } else if (AudioPlayerService.playState === PlayState.IDLE) {
            findViewById<LottieAnimationView>(R.id.playing_loading).visibility = View.GONE
            findViewById<RotateCircleImageView>(R.id.audio_icon).visibility = View.GONE
            findViewById<TextView>(R.id.chapter_name).visibility = View.GONE
            findViewById<TextView>(R.id.audio_name).visibility = View.GONE
        } else {
            findViewById<LottieAnimationView>(R.id.playing_loading).visibility = View.VISIBLE
            findViewById<RotateCircleImageView>(R.id.audio_icon).visibility = View.GONE
            findViewById<TextView>(R.id.chapter_name).visibility = View.GONE
            findViewById<TextView>(R.id.audio_name).visibility = View.GONE
        }
    }


    /**
     * Pulls the current audio and chapter from the service, redraws everything, and starts a lyric
     * fetch for that chapter. It runs from initViews, after a restore and on every chapter change,
     * so the hide listener below is registered again each time.
     */
    private fun refreshPlayerInfo() {
        playAudio = AudioPlayerService.currentAudio
        playItem = AudioPlayerService.currentChapter
        // The original-size icon is preferred. audio_icon is used only when audio_icon_original is
        // null or blank, with the default circle image as placeholder and error image.
        if (playAudio.audio_icon_original.isNullOrBlank()) {
            ImageLoader.getInstance().load(this, playAudio.audio_icon, findViewById<RotateCircleImageView>(R.id.audio_icon), 0,
                    R.drawable.default_circle_img_audio, R.drawable.default_circle_img_audio, null, 0)
        } else {
            ImageLoader.getInstance().load(this, playAudio.audio_icon_original, findViewById<RotateCircleImageView>(R.id.audio_icon), 0,
                    R.drawable.default_circle_img_audio, R.drawable.default_circle_img_audio, null, 0)
        }

        findViewById<TextView>(R.id.chapter_name).text = playItem.chapter_name ?: ""
        findViewById<TextView>(R.id.audio_name).text = playAudio.audio_name ?: ""
        val playerEngine = PlayerEngine.instance
        if (playerEngine.isPlaying) {
            findViewById<ImageView>(R.id.play_control_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_playing_state_selector))
        } else {
            findViewById<ImageView>(R.id.play_control_iv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.playing_pause_state_selector))
        }
        updateProgress()
        updateLoadingState()
        hideHelper.setOnHideListener(object : HideHelper.Callback {
            override fun onHide() {
                setLyricVisible(true)
            }
        })

        // The ids are passed as strings. With no usable lyric, the hide timer is cancelled and the
        // controls are forced back. With a lyric, the text is split on LF or CRLF, trailing empty
        // lines are dropped, and it goes to LyricTextView's static parser. The timer then starts,
        // so the lyrics appear only when it fires.
        loadLyric(playItem.audio_id.toString(), playItem.chapter_id.toString(), object : LyricCallback {
            override fun onNoLyric() {
                hideHelper.cancel()
                setLyricVisible(false)
            }

            override fun onLyric(lyric: String) {
                LyricTextView.parseLyric(lyric.split("\r?\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                findViewById<LyricTextView>(R.id.lyricContent).offsetY = DisplayHelper.getInstance().lyricOffset.toFloat()
                //启动歌词切换器
                hideHelper.start()

            }

        })
    }

    /**
     * The request runs on the io scheduler, delivers on the main thread and is disposed
     * automatically at ON_DESTROY. Errors are routed to onNoLyric, so the caller always gets
     * exactly one of its two callbacks per reply or failure.
     */
    private fun loadLyric(audioId: String, chapterId: String, callback: LyricCallback) {
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()

        ApiClient.retrofit()
                .create(LrcApi::class.java)
                .loadLrc(chapterId, audioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<LrcBean> {

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        Log.e("loadLrcData", "onSubscribe")
                    }

                    override fun onNext(o: LrcBean) {
                        Log.e("loadLrcData", "onNext +" + (if (o.data?.lyrics == null) "歌词为空" else o.data?.lyrics))
                        // A reply counts as lyrics only when it is non-empty and holds at least
                        // one [mm:ss.xx] stamp with exactly two digits per field. "[01:23.45]la"
                        // passes, while "[1:23.45]la" or plain text goes to onNoLyric.
                        if (!o.data?.lyrics.isNullOrEmpty() && Pattern.compile("\\[[0-9][0-9]\\:[0-9][0-9]\\.[0-9][0-9]\\]").matcher(o.data?.lyrics
                                ?: "").find()) {
                            callback.onLyric(o.data?.lyrics!!)
                        } else {
                            callback.onNoLyric()
                        }
                    }

                    override fun onError(e: Throwable) {
                        callback.onNoLyric()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        Log.e("loadLrcData", "onComplete")
                    }
                })

    }


    /**
     * Loop flag of LyricSyncRunnable. setLyricVisible(true) sets it, and only onDestroy clears it.
     */
    private var loopRunning = true
    private var syncThread: Thread? = null
    /**
     * Swaps the control panel and the lyric view. Hiding the lyrics does not clear loopRunning, so
     * the sync thread keeps working on the hidden view.
     */
    private fun setLyricVisible(visible: Boolean) {
        if (visible) {
            findViewById<ConstraintLayout>(R.id.play_control_cl).visibility = View.GONE
            findViewById<LyricTextView>(R.id.lyricContent).visibility = View.VISIBLE
            // One sync thread serves every later show; it runs until onDestroy.
            if (syncThread?.isAlive != true) {
                syncThread = Thread(LyricSyncRunnable()).apply { start() }
            }
            loopRunning = true
            lyricVisible = true
        } else {
            findViewById<ConstraintLayout>(R.id.play_control_cl).visibility = View.VISIBLE
            findViewById<LyricTextView>(R.id.lyricContent).visibility = View.GONE
            lyricVisible = false
        }
    }

    /**
     * Written by the sync thread while not playing. It is false once offsetY has left its range
     * and been clamped, and true otherwise. When true, each loop requests a redraw.
     */
    var lyricAutoScroll = true

    //刷新歌词内容
    val handler = Handler()
    /**
     * Posted through handler, which is created with the activity on the main thread, so the
     * invalidate call itself always runs there rather than on the sync thread.
     */
    val invalidateLyricTask = object : Runnable {
        override fun run() {
            findViewById<LyricTextView>(R.id.lyricContent).invalidate()
        }
    }

    /**
     * Loops every 20 ms until loopRunning is false. In PLAY it moves the current lyric line to
     * playPosition and requests a redraw. In PAUSE, LOADING or IDLE it bounds the manual offset
     * and redraws as described below. Other states only sleep.
     */
    inner class LyricSyncRunnable : Runnable {
        override fun run() {
            while (loopRunning) {
                try {
                    Thread.sleep(20)
                    if (AudioPlayerService.playState === PlayState.PLAY) {
                        findViewById<LyricTextView>(R.id.lyricContent).findLyricIndex(AudioPlayerService.playPosition)
                        handler.post(invalidateLyricTask)
                    } else if (AudioPlayerService.playState === PlayState.PAUSE || AudioPlayerService.playState === PlayState.LOADING || AudioPlayerService.playState === PlayState.IDLE) {
                        //歌词向下偏移，或向上偏移超出全部歌词高度时，限制偏移并停止自动刷新
                        val offsetY = findViewById<LyricTextView>(R.id.lyricContent).offsetY
                        // The allowed range is from -lyricSize*52 to 0. With lyricSize 10, an
                        // offset of 15 becomes 10 and -600 becomes -530. Both clamped values lie
                        // just outside the range, so lyricAutoScroll stays false until the offset
                        // is moved back inside.
                        if (offsetY > 0 ||
                                Math.abs(offsetY) > findViewById<LyricTextView>(R.id.lyricContent).lyricSize * 52) {
                            if (offsetY > 0) {
                                findViewById<LyricTextView>(R.id.lyricContent).offsetY = 10f
                            } else {
                                findViewById<LyricTextView>(R.id.lyricContent).offsetY = (-findViewById<LyricTextView>(R.id.lyricContent).lyricSize * 52 - 10).toFloat()
                            }
                            lyricAutoScroll = false
                        } else {
                            lyricAutoScroll = true
                        }
                        //自动滚动时同步歌词位置，计数超过50次后停止自动滚动
                        if (autoScrolling) {
                            findViewById<LyricTextView>(R.id.lyricContent).findLyricIndex(AudioPlayerService.playPosition)
                            handler.post(invalidateLyricTask)
                            if (scrollTicks > 50) {
                                autoScrolling = false
                                scrollTicks = 0
                            } else {
                                scrollTicks++
                            }
                        }
                        if (lyricAutoScroll) {
                            handler.post(invalidateLyricTask)
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Shows 00:00 and an empty bar out of 100 for IDLE and LOADING, and also when progressDuration
     * is below 1 or above 99999999. Otherwise the bar's max is the duration and its progress is
     * playPosition, while the labels use the separate positionSeconds and durationSeconds.
     */
    fun updateProgress() {
        if (AudioPlayerService.playState !== PlayState.IDLE
                && AudioPlayerService.playState !== PlayState.LOADING) {
            val duration = AudioPlayerService.progressDuration

            if (1 > duration || duration > 99999999) {
                findViewById<TextView>(R.id.playing_currnettime_tv).text = "00:00"
                findViewById<TextView>(R.id.playing_totaltime_tv).text = "00:00"
                findViewById<SeekBar>(R.id.playing_progress_sb).max = 100
                findViewById<SeekBar>(R.id.playing_progress_sb).progress = 0
            } else {
                val position = AudioPlayerService.playPosition
                findViewById<SeekBar>(R.id.playing_progress_sb).max = duration
                findViewById<SeekBar>(R.id.playing_progress_sb).progress = position
                findViewById<TextView>(R.id.playing_currnettime_tv).text = TimeFormatter.format(AudioPlayerService.positionSeconds)
                findViewById<TextView>(R.id.playing_totaltime_tv).text = TimeFormatter.format(AudioPlayerService.durationSeconds)
            }
        } else {
            findViewById<TextView>(R.id.playing_currnettime_tv).text = "00:00"
            findViewById<TextView>(R.id.playing_totaltime_tv).text = "00:00"
            findViewById<SeekBar>(R.id.playing_progress_sb).max = 100
            findViewById<SeekBar>(R.id.playing_progress_sb).progress = 0
        }

    }

    /**
     * While lyrics show, any key is consumed: it brings back the controls and restarts the hide
     * timer, so the lyrics return when it fires again. Otherwise each key resets the timer, and
     * BACK finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (lyricVisible) {
            setLyricVisible(false)
            hideHelper.start()
            return true
        } else {
            hideHelper.reset()
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * While lyrics show, DOWN resets the timer and UP brings back the controls and starts it, and
     * both are consumed. Touches while the controls show pass through and do not reset the timer.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            if (lyricVisible) {
                setLyricVisible(false)
                hideHelper.start()
                return true
            }
        } else if (event?.action == MotionEvent.ACTION_DOWN) {
            if (lyricVisible) {
                hideHelper.reset()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Looks up by audio_id, not chapter_id, so every chapter of one audio shares a single favorite
     * state. A null chapter counts as not favorited.
     */
    private fun isChapterFavorited(chapter: AudioBean.ChaptersBean?): Boolean {
        if (chapter == null) return false
        val helper = RealmDataUtils.getInstance().helper
        return helper.isFavorite(chapter.audio_id.toString(), 1)
    }

    /**
     * Calls AudioApi.favorite with the chapter's audio_id. Only an HTTP 200 reply sets favorited
     * and the favorited icon. Another code or an error leaves both unchanged.
     */
    private fun markFavorite(chapter: AudioBean.ChaptersBean?) {
        if (chapter == null) return
        ApiClient.retrofit()
                .create(AudioApi::class.java)
                .favorite(chapter.audio_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer<Response<Void>> { response ->
                    if (response.code() == 200) {
                        favorited = true
                        findViewById<ImageView>(R.id.favorite_audio_iv)!!.setImageResource(R.drawable.ic_favorited)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Statistics are recorded first, tagged "playcontrol". The local record gets favorite 1 and
     * the current clock time whether or not the server call succeeds. The icon is set here only
     * outside TV mode, and in TV mode the focus listener shows it from favorited when focus
     * leaves.
     */
    private fun addFavorite() {
        StatisticsReporter.recordFavorite(playItem.audio_id, playItem.chapter_id,"playcontrol")
        // The server request is sent only for a signed-in user. The local record below is updated
        // in either case, and made first if this audio_id has none.
        if (Constant.AUTHORIZATION_USER.isNotEmpty()) {
            val json = JsonObject()
            // The server request takes the audio_id from AudioPlayerService.currentChapter, while
            // the local record below uses playItem.
            json.addProperty("audio_id", AudioPlayerService.currentChapter.audio_id)
            ApiClient.retrofit()
                    .create(AudioApi::class.java)
                    .addFavorite(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<JsonObject> {

                        override fun onSubscribe(d: Disposable) {

                        }

                        // A server reply sets favorited again; the local branch has already set
                        // it.
                        override fun onNext(o: JsonObject) {
                            favorited = true

                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {

                        }
                    })
        }

        val helper = RealmDataUtils.getInstance().helper
        val record = helper.findRecord(playItem.audio_id.toString())
                ?: AudioRecordEntity().apply { audioId = playItem.audio_id.toString() }
        record.let {
            it.favorite = 1
            it.time = System.currentTimeMillis()
            helper.save(it)

            if (!Constant.IS_TV_MODE) {
                findViewById<ImageView>(R.id.favorite_audio_iv)!!.setImageResource(R.drawable.ic_favorited)
            }
            favorited = true
        }

        // The success toast appears right after the local save and does not wait for the server.
        ToastUtils.show(this, "收藏成功")
    }

    /**
     * Mirrors addFavorite, with one difference: no record is created when none exists. Then the
     * local flag and icon change only if the server replies.
     */
    private fun removeFavorite() {
        StatisticsReporter.recordUnfavorite(playItem.audio_id, playItem.chapter_id,"playcontrol")
        if (Constant.AUTHORIZATION_USER.isNotEmpty()) {
            ApiClient.retrofit()
                    .create(AudioApi::class.java)
                    .removeFavorite(playItem.audio_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<JsonObject> {

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(o: JsonObject) {
                            favorited = false

                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {

                        }
                    })
        }
        val helper = RealmDataUtils.getInstance().helper
        val record = helper.findRecord(playItem.audio_id.toString())
        // An existing record gets favorite 0 and time 0, favorited is cleared, and outside TV mode
        // the icon switches at once.
        record?.let {

            it.favorite = 0
            it.time = 0
            helper.save(it)
            favorited = false

            if (!Constant.IS_TV_MODE) {
                findViewById<ImageView>(R.id.favorite_audio_iv).setImageResource(R.drawable.ic_no_favorite)
            }
        }

        // Like the add toast, this one is shown without waiting for the server.
        ToastUtils.show(this, "取消收藏成功")
    }
}
