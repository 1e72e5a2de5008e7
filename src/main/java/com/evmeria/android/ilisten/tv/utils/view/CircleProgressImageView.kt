/*
 * Shows the ImageView's drawable cropped to a circle, then draws an overlay chosen by focus and
 * playtype. While focused, a blurred glow ring is drawn. Otherwise it draws either a progress arc
 * (progress and paused types) or a 30° segment that reschedules its own redraw (spin type),
 * followed by a track circle. The paused type also draws an icon in the centre. onMeasure forces a
 * square and sets radius and centre, which onDraw depends on. The arc and icon rectangles are
 * built on first use and cached. setProgress and setCurrentType request a redraw only while
 * unfocused; focus changes always redraw.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View

import com.evmeria.android.ilisten.tv.R

//圆形图片，带进度弧、转圈动画和聚焦光晕
class CircleProgressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    //圆半径
    private var radius: Int = 0
    //进度弧长
    private var arcBounds: RectF? = null
    //小暂停
    private var iconBounds: RectF? = null
    //轨迹brush
    private val trackPaint: Paint
    //弧长brush
    private val progressPaint: Paint
    //边框brush
    private val glowPaint: Paint
    //暂停brush
    private val iconPaint: Paint
    //图像brush
    private var bitmapShaderPaint: Paint? = null
    /**
     * Set only by onFocusChanged. It chooses between the glow branch and the arc/spinner branch in
     * onDraw, and stops setProgress and setCurrentType from requesting redraws.
     */
    private var focused: Boolean = false
    /**
     * Spinner start angle. It steps by 30 on each spin frame, going -90, -60 … 270, and then wraps
     * back to -90.
     */
    private var startAngle: Int = 0

    //圆心坐标
    var centre: Int = 0

    // 播放状态，取值见 companion object 中的类型
    var playtype: Int = typeIdle
    // 播放进度，随着播放而改变
    private var progress: Int = 0
    //最大进度
    private var max: Int = 0
    //圆环宽度
    private val strokeWidth: Float
    //轨迹颜色
    private val trackColor: Int
    //进度颜色
    private val progressColor: Int
    //标识大小
    private val glowRadius: Float
    //标识颜色
    private val glowColor: Int
    //暂停资源
    private val icon: Bitmap?
    //缩放比例
    private var scale: Float = 0.toFloat()

    /**
     * The attribute-backed values are vals, so they must be read here, before initPaints copies
     * them into the paints. The icon is decoded from the drawable named by the csico attribute,
     * with a pause icon as the fallback.
     */
    init {
        //初始化默认值
        progress = 80
        max = 100
        startAngle = -90
        //获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressImageView, defStyleAttr, 0)
        strokeWidth = a.getDimension(R.styleable.CircleProgressImageView_cswidth, 5.0f)
        //边框颜色
        trackColor = a.getColor(R.styleable.CircleProgressImageView_cstrackcolor, Color.BLACK)
        //进度条颜色
        progressColor = a.getColor(R.styleable.CircleProgressImageView_cscolor, Color.WHITE)
        //标识半径
        glowRadius = a.getDimension(R.styleable.CircleProgressImageView_csradius, 5.0f)
        //边框颜色
        glowColor = a.getColor(R.styleable.CircleProgressImageView_csglowcolor, Color.YELLOW)
        //播放资源
        icon = BitmapFactory.decodeResource(resources, a.getResourceId(R.styleable.CircleProgressImageView_csico, R.drawable.icon_audio_pause))

        a.recycle()
        //圆形轨迹画笔
        trackPaint = Paint()
        progressPaint = Paint()
        //标识画笔
        glowPaint = Paint()
        //播放建画笔
        iconPaint = Paint()
        //初始化画笔
        initPaints()
    }

    /**
     * 画笔
     */
    fun initPaints() {
        //设置抗锯齿
        trackPaint.isAntiAlias = true
        trackPaint.isDither = true
        //设置填充样式为描边
        trackPaint.style = Paint.Style.STROKE
        //设置边框宽度
        trackPaint.strokeWidth = strokeWidth
        //混合模式
        trackPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        trackPaint.color = trackColor

        //进度画笔
        //设置抗锯齿
        progressPaint.isAntiAlias = true
        progressPaint.isDither = true
        //设置填充样式为描边
        progressPaint.style = Paint.Style.STROKE
        //设置边框宽度
        progressPaint.strokeWidth = strokeWidth
        //混合模式
        progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        progressPaint.color = progressColor

        //标识画笔
        glowPaint.isAntiAlias = true
        glowPaint.isDither = true
        //填充样式
        glowPaint.style = Paint.Style.STROKE
        // The same glowRadius sets both the ring thickness and the blur radius.
        glowPaint.strokeWidth = glowRadius
        glowPaint.color = glowColor
        // The blur is drawn while the view is on a software layer, which onDraw turns on only
        // while focused.
        glowPaint.maskFilter = BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.SOLID)
        //图像画笔
        bitmapShaderPaint = Paint()
    }


    /**
     * Squares the view to its smaller side. For example, 200x150 becomes 150x150, with radius and
     * centre both 75.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //设置图片宽度、高度
        val width = Math.min(measuredWidth, measuredHeight)
        //图片半径
        radius = width / 2
        //图片宽度、高度相同 判断圆
        centre = radius
        setMeasuredDimension(width, width)

    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Null when there is no drawable, when the bitmap is recycled, or when the drawable has no
        // intrinsic size; in those cases the ImageView draws it normally.
        var bitmap =
            drawableToBitmap(drawable)
        //获取bitmap，画一个圆作为背景
        if (bitmap != null) {
            //创建渲染
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            //用图像宽度或者高度中的较小值作为半径画圆
            scale = radius * 2 * 1.0f / Math.min(bitmap.height, bitmap.width)
            //用于对bitmap的缩放
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            bitmapShader.setLocalMatrix(matrix)
            bitmapShaderPaint!!.shader = bitmapShader
            // The circle is shrunk by strokeWidth to leave room for the ring.
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth, bitmapShaderPaint!!)
        } else {
            super.onDraw(canvas)
        }
        if (focused) {
            //获取聚焦，画边框
            setLayerType(View.LAYER_TYPE_SOFTWARE, glowPaint)
            // With radius 75, strokeWidth 5 and glowRadius 5, the centre line is at 67.5, so the
            // glow stroke's outer edge sits at 70.
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth - glowRadius * 0.5f, glowPaint)
        } else {
            // While focused, neither the arc, the spinner nor the track is drawn; only the glow
            // replaces them.
            setLayerType(View.LAYER_TYPE_NONE, null)
            if (arcBounds == null) {
                // The rectangle is inset by half the stroke so the arc stays inside the view. With
                // radius 75 and stroke 5, it spans 2.5 to 147.5. It is built once, at the first
                // unfocused draw.
                arcBounds = RectF(centre - radius + strokeWidth / 2, centre - radius + strokeWidth / 2, centre + radius - strokeWidth / 2, centre + radius - strokeWidth / 2)
            }
            //绘制进度进度
            if (playtype == typeProgress || playtype == typeBitmap) {
                // The arc starts at 12 o'clock. The math is integer: progress 80 of max 100 gives
                // 80*360/100 = 288°. A max of 0 (duration unknown) draws no arc.
                canvas.drawArc(arcBounds!!, -90f, (if (max > 0) progress * 360 / max else 0).toFloat(), false, progressPaint)
                //绘制滚轮
            } else if (playtype == typeSpin) {
                // Draws one 30° segment starting at startAngle.
                canvas.drawArc(arcBounds!!, startAngle.toFloat(), 30f, false, progressPaint)
                startAngle += 30
                startAngle = if (startAngle == 300) -90 else startAngle
                // Pending posts on the view's handler are cleared before the next frame is
                // scheduled. The handler is null while the view is detached.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null)
                }
                // Each spin frame schedules the next one 144 ms later. The loop ends once playtype
                // changes or the view gains focus, and an unfocus redraw restarts it.
                postInvalidateDelayed(144L)
            }
            //绘制轨迹
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - strokeWidth / 2, trackPaint)
        }
        //绘制播放暂停键
        if (playtype == typeBitmap) {
            if (iconBounds == null) {
                // A square with side 2 × radius / 2.5 = 0.8 × radius, centred; radius 75 gives 60
                // px. It is drawn whether or not the view is focused.
                iconBounds = RectF(centre - radius / 2.5f, centre - radius / 2.5f, centre + radius / 2.5f, centre + radius / 2.5f)
            }
            canvas.drawBitmap(icon!!, null, iconBounds!!, iconPaint)
        }
    }

    /**
     * 设置进度
     */
    @Synchronized
    fun setProgress(value: Int) {
        // Clamps the value to 0..max. With max 100, 130 becomes 100 and -5 becomes 0.
        var value = value
        if (value < 0) {
            value = 0
        }
        if (value > max) {
            value = max
        }

        if (value <= max) {
            progress = value
            // Any progress update switches to the plain arc, which drops the paused icon.
            playtype = typeProgress
            //状态为刷新
            if (!focused) {
                // postInvalidate can be called from a non-UI thread.
                postInvalidate()
            }
        }
    }

    /**
     * 设置最大
     */
    @Synchronized
    fun setMax(value: Int) {
        // A negative value resets max to 100. Zero is kept, and the arc is then not drawn. This
        // does not redraw or re-clamp the current progress; the next setProgress does that.
        if (value < 0) {
            max = 100
            return
        }
        max = value
    }

    /**
     * 设置控件状态
     */
    fun setCurrentType(type: Int) {
        // Setting the same type again does nothing. A value that matches none of the type codes
        // draws only the track.
        if (playtype == type) {
            return
        }
        playtype = type
        //状态为刷新
        if (!focused) {
            postInvalidate()
        }
    }

    /**
     * Redraws right away in both directions, because focus switches between the glow and the arc
     * or spinner overlay.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        //获取焦点
        if (gainFocus) {
            focused = true
            invalidate()
        } else {
            focused = false
            invalidate()
        }
    }


    //将drawable转换位图
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        // A BitmapDrawable's own bitmap is returned without copying. Any other drawable is drawn
        // into a new RGB_565 bitmap at its intrinsic size on every draw. RGB_565 has no alpha
        // channel, so transparent areas come out opaque.
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null && !drawable.bitmap.isRecycled) {
                return drawable.bitmap
            } else {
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
     * The type codes are private and mutable; callers read them through the getters below, for
     * example passing pausedType to setCurrentType.
     */
    companion object {
        private var typeIdle = 100//空闲
        private var typeProgress = 101//画弧
        private var typeBitmap = 102//画弧并显示暂停图标
        private var typeSpin = 103//转圈

        val idleType: Int
            get() = typeIdle

        val progressType: Int
            get() = typeProgress

        val pausedType: Int
            get() = typeBitmap

        val spinType: Int
            get() = typeSpin
    }

}
