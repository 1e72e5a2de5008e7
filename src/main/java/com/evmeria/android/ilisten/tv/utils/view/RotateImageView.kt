/*
 * An image view that spins without end through an infinite linear 0 to 360 degree rotation
 * animator, driven by start, pause and stop calls that update an integer state. On API 19 and
 * later, pause and resume use the animator's own methods. Below that, an inner update listener
 * fakes a pause by pinning the animated fraction and rewinding the play time every frame. The
 * branches in start and pause depend on state being changed only by these three methods.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

class RotateImageView : AppCompatImageView {
    /**
     * Time for one full turn, in milliseconds.
     */
    val defaultDuration: Long = 3000

    /**
     * Assigned in init, which every constructor calls.
     */
    lateinit var objectAnimator: ObjectAnimator
    private var updateListener: PausableUpdateListener? = null
    /**
     * Holds one of the companion state codes and is idle right after init.
     */
    var state: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init()
    }

    private fun init() {
        state = idleStateCode()
        objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        objectAnimator.duration = defaultDuration
        objectAnimator.interpolator = LinearInterpolator()
        // Restarting at 0 after 360 shows no jump, since both angles give the same orientation.
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.repeatMode = ValueAnimator.RESTART

        // Attached on every API level, but only put into a paused state on devices below KitKat.
        updateListener = PausableUpdateListener()
        objectAnimator.addUpdateListener(updateListener)

    }

    fun setAnimduration(duration: Long) {
        objectAnimator.duration = duration
    }

    fun start() {
        // Calling start while already running does nothing.
        if (state == idleStateCode()) {
            objectAnimator.start()
            state = runningStateCode()
        } else if (state == pausedStateCode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                objectAnimator.resume()
            } else {
                // Clearing the emulated pause lets frames advance again from the rewound play
                // time.
                if (updateListener!!.isPaused) {
                    updateListener!!.reset()
                } else {
                    // No emulated pause is active here, so the spin starts over from zero degrees.
                    objectAnimator.start()
                }
            }
            state = runningStateCode()
        }
    }

    fun pause() {
        // Pausing only acts on a running view and is a no-op when idle or paused.
        if (state == runningStateCode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                objectAnimator.pause()
            } else {
                updateListener!!.pause()
            }
            state = pausedStateCode()
        }
    }

    fun stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Clears the emulated pause first, so the next start begins with a normal
            // interpolator.
            updateListener!!.reset()
        }
        objectAnimator.end()
        state = idleStateCode()
    }

    /**
     * Emulates pausing on API levels without ValueAnimator.pause() by freezing the fraction and play time.
     */
    inner class PausableUpdateListener : ValueAnimator.AnimatorUpdateListener {
        private var paused: Boolean = false
        private var started: Boolean = false
        private var fraction: Float = 0.toFloat()
        /**
         * Snapshot taken when the pause begins, reused on each frozen frame.
         */
        private var playTime: Long = 0

        val isPaused: Boolean
            get() = paused

        fun pause() {
            paused = true
        }

        fun reset() {
            paused = false
            // Clearing started makes the next pause take a fresh snapshot.
            started = false
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (paused) {
                // The snapshot is taken once per pause, and the constant interpolator then returns
                // the frozen fraction for any input, so the angle holds still.
                if (!started) {
                    playTime = animation.getCurrentPlayTime()
                    fraction = animation.getAnimatedFraction()
                    animation.interpolator = TimeInterpolator { input -> fraction }
                    started = true
                }
                // Each paused frame starts a one-frame timer that rewinds play time to the
                // snapshot, so resuming continues from the stopped angle instead of skipping the
                // paused span.
                object : CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {

                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        animation.setCurrentPlayTime(playTime)
                    }
                }.start()
            } else {
                // A null interpolator makes ValueAnimator interpolate linearly, which matches the
                // LinearInterpolator set in init.
                animation.interpolator = null
            }
        }
    }

    companion object {

        /**
         * The codes are only compared for equality with state.
         */
        private val RUNNING_STATE = 1
        private val PAUSED_STATE = 2
        private val IDLE_STATE = 3

        fun runningStateCode(): Int {
            return RUNNING_STATE
        }

        fun pausedStateCode(): Int {
            return PAUSED_STATE
        }

        fun idleStateCode(): Int {
            return IDLE_STATE
        }
    }
}
