/*
 * A ConstraintLayout that paints a rounded filled rectangle behind its children and, while it is
 * focused or pressed, a rounded border with a blurred glow. Attributes are read once in init and
 * copied into two Paints by initPaints, which also sets a transparent rounded background. Focus
 * and touch events only flip showStroke and invalidate, and onDraw reads that flag to decide
 * whether to draw the border. The colour setters take resource ids and log lookup failures instead
 * of throwing.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.evmeria.android.ilisten.tv.R

class TVConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    //画笔
    private val strokePaint = Paint()
    /**
     * Both rectangles are reused on every draw so that onDraw allocates nothing.
     */
    private val strokeRect = RectF()
    private val fillPaint = Paint()
    private val fillRect = RectF()

    //得到的属性值
    private var contentColor = 0 //中心内容的颜色
    private var strokeWidth = 0 //边框宽度
    private var strokeColor = 0 //边框颜色
    private var blurRadius = 0 //边框阴影的width
    private val cornerRadius: Int//4个圆角半径
    /**
     * Not read from attributes; the border starts hidden until focus or a press.
     */
    private var showStroke = false//是否显示边框
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TVConstraintLayout)
        contentColor = array.getColor(R.styleable.TVConstraintLayout_center_color, Color.TRANSPARENT)
        strokeWidth = array.getDimensionPixelSize(R.styleable.TVConstraintLayout_stroke_width, 0)
        // Without a stroke_color attribute, the border takes the centre colour.
        strokeColor = array.getColor(R.styleable.TVConstraintLayout_stroke_color, contentColor)
        blurRadius = array.getDimensionPixelSize(R.styleable.TVConstraintLayout_blur_radius, 0)
        cornerRadius = array.getDimensionPixelSize(R.styleable.TVConstraintLayout_corner_radius, 0)
        array.recycle()
        initPaints()
        // A software layer makes the BlurMaskFilter on the border paint render.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun initPaints() {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
        // SOLID keeps the stroke opaque and adds a blurred halo blurRadius wide outside it.
        strokePaint.maskFilter = BlurMaskFilter(blurRadius.toFloat(), BlurMaskFilter.Blur.SOLID)
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        fillPaint.color = contentColor

        // A non-null background also lets a ViewGroup's onDraw run; the visible fill itself comes
        // from fillPaint in onDraw.
        background = createBackground(Color.TRANSPARENT, cornerRadius)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画矩形内的填充内容
        fillRect.top = strokeWidth + blurRadius * (1f / 2)
        fillRect.left = strokeWidth + blurRadius * (1f / 2)
        fillRect.right = measuredWidth - strokeWidth - blurRadius * (1f / 2)
        fillRect.bottom = measuredHeight - strokeWidth - blurRadius * (1f / 2)
        canvas.drawRoundRect(fillRect, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)
        //画4个边的边框
        if (strokeWidth > 0 && showStroke) {
            strokeRect.top = strokeWidth + blurRadius * (1f / 2)
            strokeRect.left = strokeWidth + blurRadius * (1f / 2)
            strokeRect.right = measuredWidth - strokeWidth - blurRadius * (1f / 2)
            strokeRect.bottom = measuredHeight - strokeWidth - blurRadius * (1f / 2)
            canvas.drawRoundRect(strokeRect, cornerRadius.toFloat(), cornerRadius.toFloat(), strokePaint)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        when {
            gainFocus -> setShowStroke(true)
            else -> setShowStroke(false)
        }
    }

    /**
     * A press shows the border until up or cancel; the result still comes from super, so click
     * handling is unchanged.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> setShowStroke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setShowStroke(false)
        }
        return super.onTouchEvent(event)
    }

    private fun setShowStroke(show: Boolean) {
        showStroke = show
        // invalidate schedules onDraw, which reads the new flag.
        invalidate()
    }

    /**
     * Takes a colour resource id; an id that cannot be resolved is logged and the current colour
     * is kept.
     */
    fun setStrokeColor(@ColorRes colorRes: Int) {
        try {
            strokeColor = ContextCompat.getColor(context, colorRes)
            strokePaint.color = strokeColor
            invalidate()
        } catch (e: Exception) {
            Log.e("My_Error", e.toString())
        }
    }

    /**
     * Only the background drawable is rebuilt in the new colour; fillPaint keeps the colour read
     * in init.
     */
    fun setContentColorResource(@ColorRes colorRes: Int) {
        try {
            contentColor = ContextCompat.getColor(context, colorRes)
            background = createBackground(contentColor, cornerRadius)
        } catch (e: Exception) {
            Log.e("My_Error", e.toString())
        }
    }

    private fun createBackground(@ColorInt color: Int, cornerRadius: Int): Drawable {
        val drawable = createCornerDrawable(color, cornerRadius)
        val stateDrawable = StateListDrawable()
        // With only the enabled state registered, the rounded shape shows while the view is
        // enabled and nothing is drawn from it when disabled.
        stateDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawable)
        return stateDrawable
    }

    private fun createCornerDrawable(@ColorInt color: Int, cornerRadius: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = cornerRadius.toFloat()
        drawable.setColor(color)
        return drawable
    }
}
