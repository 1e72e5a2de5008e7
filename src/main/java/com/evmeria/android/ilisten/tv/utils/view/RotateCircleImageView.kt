/*
 * Shows the drawable cropped to a circle, with an optional ring border, and can spin the whole
 * view by animating its rotation property from 0 to 360 in an endless linear loop. A
 * running/paused/stopped state guards start, pause and stop, which do nothing unless rotation is
 * enabled, either by attribute or by setCanRotate. From KitKat on, pause and resume use the
 * animator's own methods. Below KitKat, ResumableUpdateListener freezes the spin by installing a
 * constant interpolator and rewinding the play time on each frame. Measuring squares the view, and
 * the shader scales the bitmap's shorter side to the diameter.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import com.evmeria.android.ilisten.tv.R

class RotateCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    //圆半径
    private var radius: Int = 0
    //最基本画笔
    private val ringPaint: Paint = Paint()
    //图像画笔
    private var shaderPaint: Paint? = null

    //圆的宽度
    private val strokeWidth: Float
    //边框颜色
    private val ringColor: Int
    //是否有边框
    private var hasBorder : Boolean = false
    //是否可以旋转
    private var canRotate: Boolean = false

    /**
     * Starts as stopped, set in initAnimator. start, pause and stop read and write it using the
     * private codes in the companion object.
     */
    var state: Int = 0
    // 显示图片的缩放
    private var scale: Float = 0.toFloat()
    //动画ObjectAnimator
    lateinit var objectAnimator: ObjectAnimator
    /**
     * Registered on every SDK, but only put into the paused mode below KitKat.
     */
    private var updateListener: ResumableUpdateListener? = null
    //默认播放时间
    val defaultDuration :Long

    /**
     * start, pause and stop do nothing while this is false.
     */
    fun setCanRotate(canRotate :Boolean){
        this.canRotate = canRotate
    }

    init {
        //从attrs中初始化属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RotateCircleImageView, defStyleAttr, 0)
        strokeWidth = ta.getDimension(R.styleable.RotateCircleImageView_rcwidth, 5.0f)
        ringColor = ta.getColor(R.styleable.RotateCircleImageView_rcringcolor, Color.BLACK)
        hasBorder = ta.getBoolean(R.styleable.RotateCircleImageView_rchasborder, false)
        canRotate = ta.getBoolean(R.styleable.RotateCircleImageView_rccanrotate, false)

        ta.recycle()
        //初始化Paint
        initPaint()
        // Must be set before initAnimator, which reads it for the duration; moved below that call,
        // the animator would see 0.
        defaultDuration = 3000
        //初始化动画
        initAnimator()
    }

    fun initPaint() {
        //设置画笔
        ringPaint.isAntiAlias = true
        ringPaint.isDither = true
        //设置填充样式为描边
        ringPaint.style = Paint.Style.STROKE
        //设置边框宽度
        ringPaint.strokeWidth = strokeWidth
        //混合模式
        ringPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        ringPaint.color = ringColor
        shaderPaint = Paint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //设置图片宽度、高度
        val width = Math.min(measuredWidth, measuredHeight)
        //图片半径
        radius = width / 2
        //图片宽度、高度相同 判断圆
        setMeasuredDimension(width, width)

    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        //获取bitmap，画一个圆作为背景
        val bitmap = drawableToBitmap(drawable)

        if (bitmap != null) {
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            //用图像宽度或者高度中的较小值作为半径画圆
            scale = radius * 2 * 1.0f / Math.min(bitmap.height, bitmap.width)
            //用于对bitmap的缩放
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            bitmapShader.setLocalMatrix(matrix)
            shaderPaint!!.shader = bitmapShader
            if (hasBorder) {
                // With a border, the image shrinks to radius - strokeWidth and the ring is centred
                // at radius - strokeWidth / 2, so its outer edge meets the view edge. With radius
                // 100 and stroke 5, the image ends at 95 and the ring covers 95 to 100.
                canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth, shaderPaint!!)
                canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth / 2, ringPaint)
            } else {
                canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), shaderPaint!!)
            }
        } else {
            // Without a usable bitmap, the drawable is drawn the normal, uncropped way, and the
            // border ring is drawn over it.
            super.onDraw(canvas)

            if (hasBorder) {
                //画边框
                canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth / 2, ringPaint)
            }
        }
    }

    private fun initAnimator() {
        state = stateStopped
            //动画
        objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        objectAnimator.duration = defaultDuration
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.repeatMode = ObjectAnimator.RESTART
        updateListener = ResumableUpdateListener()
        objectAnimator.addUpdateListener(updateListener)
    }

    fun setAnimduration(duration: Long){
        // Sets the time for one full turn.
        objectAnimator.duration = duration
    }

    fun start() {
        if (canRotate) {
            // From stopped, the animation starts at 0°. From paused, it resumes. While running,
            // the call does nothing.
            if (state == stateStopped) {
                objectAnimator.start()
                state = stateRunning
            } else if (state == statePaused) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    objectAnimator.resume()
                } else {
                    // Clearing the listener's flag lets the next update restore normal timing, so
                    // the spin continues from the frozen angle. If the listener was not paused,
                    // the animator restarts from 0°.
                    if (updateListener!!.isPaused) {
                        updateListener!!.reset()
                    } else {
                        objectAnimator.start()
                    }
                }
                state = stateRunning
            }
        }
    }

    fun pause() {
        if (canRotate) {
            // Only a running rotation can be paused.
            if (state == stateRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    objectAnimator.pause()
                } else {
                    updateListener!!.pause()
                }
                state = statePaused
            }
        }

    }

    fun stop() {
        if (canRotate) {
            // Below KitKat, the frozen-interpolator mode is cleared before ending, so a later
            // start runs normally.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                updateListener!!.reset()
            }
            // end() jumps to the end value of 360°, which looks the same as 0°.
            objectAnimator.end()
            state = stateStopped
        }

    }

    /**
     * Pre-KitKat pause. While paused, each update keeps the rotation at the fraction captured when
     * the pause began and, one frame later, rewinds the play time to the captured value. This
     * keeps elapsed time from building up, so resuming continues from the same angle.
     */
    inner class ResumableUpdateListener : ValueAnimator.AnimatorUpdateListener {
        private var savedPlayTime: Long = 0
        private var savedFraction = 0f
        var isPaused = false
            private set
        /**
         * Makes sure the capture and the interpolator swap happen only once per pause.
         */
        private var hooked: Boolean = false

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (isPaused) {
                if (!hooked) {
                    savedPlayTime = animation.currentPlayTime
                    savedFraction = animation.animatedFraction
                    // A constant interpolator returns the same fraction for any time, so every
                    // paused frame draws the same angle.
                    animation.interpolator = object : TimeInterpolator {
                        override fun getInterpolation(pos: Float): Float {
                            return savedFraction
                        }
                    }
                    hooked = true
                }
                // A new one-frame timer is started on every paused update. Each timer restores the
                // saved play time.
                object : CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        animation.currentPlayTime = savedPlayTime
                    }
                }.start()
            } else {
                // Clearing the interpolator makes ValueAnimator fall back to linear timing, which
                // matches the LinearInterpolator set at start.
                animation.interpolator = null
            }
        }

        fun pause() {
            isPaused = true
        }

        fun reset() {
            // Clearing hooked lets the next pause capture a fresh position.
            isPaused = false
            hooked = false
        }
    }

    //将drawable转换位图
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        // Same conversion as in CircleProgressImageView: a BitmapDrawable's bitmap is returned as
        // is, and any other drawable is drawn into a new RGB_565 bitmap at its intrinsic size.
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap!=null&&!drawable.bitmap.isRecycled){
                return drawable.bitmap
            }else{
                return null
            }
        }
        if (drawable != null) {
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            // One without an intrinsic size (a colour) is drawn by the ImageView itself.
            if (w <= 0 || h <= 0) return null
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            return bitmap
        }
        return null
    }

    /**
     * Private state codes compared against state; they are not exposed to callers.
     */
    companion object {
        private var stateRunning = 0x00000001
        private var statePaused = 0x00000002
        private var stateStopped = 0x00000003
    }

}
