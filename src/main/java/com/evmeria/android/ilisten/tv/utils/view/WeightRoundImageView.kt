/*
 * Draws an image with rounded corners by painting into an offscreen layer and then erasing the
 * four corner regions with a CLEAR paint. Inside the layer come, in order, an optional background
 * colour, the ImageView image, an optional overlay drawable stretched over the lower part of the
 * view, and an optional border, before the corners are cleared and the layer is merged back.
 * onMeasure builds both paths from the measured size and onSizeChanged builds the overlay
 * rectangle, so drawing depends on both having run. Ratio sizing comes from WeightImageView.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.evmeria.android.ilisten.tv.R

class WeightRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WeightImageView(context, attrs, defStyleAttr) {
    /**
     * Covers the lower band of the view from 0.58333 of its height to the bottom; with h = 240 it
     * spans 140 to 240. It is set in onSizeChanged, and onDraw checks that it is initialized
     * before using it.
     */
    lateinit var dstRect: RectF
    /**
     * 圆角之外需要清除的区域
     */
    private val clipPath: Path = Path()
    /**
     * The whole rounded-rectangle outline along the view's edges, used for the border.
     */
    private val strokePath: Path = Path()
    /**
     * init overwrites this with the stroke attribute, which defaults to false.
     */
    private var stroke: Boolean = true
    /**
     * CLEAR sets the pixels under the path to fully transparent within the layer.
     */
    private val clearPaint: Paint = Paint().apply {
        //抗锯齿
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)// 区域净空
    }
    private val strokePaint: Paint = Paint().apply {
        //抗锯齿
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE //空心
        // The stroke is centred on the view's edge, so about half of the 5.5 px falls outside the
        // layer and roughly 2.75 px shows.
        strokeWidth = 5.5f
        // SRC_ATOP paints only where the layer already has pixels, so the border does not appear
        // over transparent parts of the image.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)// 此相交区域绘制效果
        color = ContextCompat.getColor(context, R.color.color_stroke_gray_light)
    }
    private val bitmapPaint: Paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        // The overlay is likewise visible only over pixels already painted by the background or
        // image.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)// 此相交区域绘制效果
    }
    private var cornerRadius: Float = 0f
    /**
     * 0 means no background colour is painted.
     */
    private var backgroundColor: Int = 0
    private var overlayDrawable: Drawable? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.WeightRoundImageView)
        array?.apply {
            cornerRadius = getDimensionPixelSize(R.styleable.WeightRoundImageView_radius, 0).toFloat()
            stroke = getBoolean(R.styleable.WeightRoundImageView_stroke, false)
            backgroundColor=getColor(R.styleable.WeightRoundImageView_backgroundColor,0)
            overlayDrawable = getDrawable(R.styleable.WeightRoundImageView_overlay)
            array.recycle()
        }
    }

    fun setStroke(value: Boolean) {
        stroke = value
        invalidate()
    }

    /**
     * Both paths are rebuilt on every measure pass from the measured size, in coordinates starting
     * at 0,0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val left = 0f
        val top = 0f
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        val right = left + width
        val bottom = height
        clipPath.apply {
            reset()

            // Each corner is a closed wedge between two edges and a quadratic curve whose control
            // point is the corner itself; with radius 20 the top-left wedge runs from (0,0) to
            // (20,0), curves to (0,20) and returns. With radius 0 the wedges are empty and nothing
            // is erased.
            moveTo(left, top)
            lineTo(left + cornerRadius, top)
            quadTo(left, top, left, top + cornerRadius)
            lineTo(left, top)

            moveTo(right - cornerRadius, top)
            quadTo(right, top, right, top + cornerRadius)
            lineTo(right, top)
            lineTo(right - cornerRadius, top)

            moveTo(right, bottom - cornerRadius)
            quadTo(right, bottom, right - cornerRadius, bottom)
            lineTo(right, bottom)
            lineTo(right, bottom - cornerRadius)

            moveTo(left + cornerRadius, bottom)
            quadTo(left, bottom, left, bottom - cornerRadius)
            lineTo(left, bottom)
            lineTo(left + cornerRadius, bottom)
        }

        // The outline uses the same curves as the cleared wedges, so the border follows the
        // rounded corners.
        strokePath.apply {
            reset()
            moveTo(left + cornerRadius, top)
            lineTo(right - cornerRadius, top)
            quadTo(right, top, right, top + cornerRadius)
            lineTo(right, bottom - cornerRadius)
            quadTo(right, bottom, right - cornerRadius, bottom)
            lineTo(left + cornerRadius, bottom)
            quadTo(left, bottom, left, bottom - cornerRadius)
            lineTo(left, top + cornerRadius)
            quadTo(left, top, left + cornerRadius, top)
            close()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        dstRect = RectF(0f, 0.58333f * h.toFloat(), w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        /**
         *  Canvas.saveLayer()
         *  1. 调用 canvas.saveLayer()
         *  2. 应用层级绘制图形
         *  3. 混合模式绘制图形
         *  4. 合并到原画布
         *  有效范围canvas.saveLayer里面的内容，超出范围后混合层会被覆盖同化
         */
        canvas?.apply {
            // The layer keeps CLEAR and SRC_ATOP working on this view's pixels only; drawn
            // straight onto the canvas, CLEAR would also erase whatever the parent had already
            // drawn behind the view.
            val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            //设置默认背景色
            // Drawn first in the layer, so it lies under the image, overlay and border and the
            // corners are cleared of it too.
            if (drawable !is GradientDrawable) {
                backgroundColor.takeIf { it != 0 }?.also { drawColor(it) }
            }
            /**
             * super.onDraw 绘制目标图（dest），随后的路径作为源图（src）与之混合
             */
            if (drawable is BitmapDrawable) {
                // Drawing a recycled bitmap throws, so the image is skipped for one, leaving only
                // the background.
                val bitmap: Bitmap? = (drawable as BitmapDrawable).bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                    super.onDraw(canvas)
                }
            } else {
                super.onDraw(canvas)
            }
            // Before the first size change, drawing stops here, after the image, without the
            // overlay, border or cleared corners.
            if (!this@WeightRoundImageView::dstRect.isInitialized) return
            overlayDrawable?.also {
                // The overlay is converted to a new bitmap on every draw and scaled into dstRect.
                canvas.drawBitmap(drawableToBitmap(it), null, dstRect, bitmapPaint)
            }

            // The border is drawn after the overlay so it lies on top of it.
            if (stroke) {
                canvas.drawPath(strokePath, strokePaint)
            }

            // Clearing comes last so the corners of everything drawn earlier, including the
            // background, image, overlay and border, are erased.
            canvas.drawPath(clipPath, clearPaint)
            // Restoring composites the finished layer onto the view's canvas.
            restoreToCount(saveLayer)
        } ?: kotlin.run {
            super.onDraw(canvas)
        }
    }

    /**
     * A drawable with no intrinsic size (0 or -1, such as a colour) is rendered at the overlay
     * band's size, because createBitmap throws for a size below 1.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A 40x40 icon gives a 40x40 bitmap, which drawBitmap later stretches to fill dstRect.
        val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: Math.max(dstRect.width().toInt(), 1)
        val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: Math.max(dstRect.height().toInt(), 1)
        // Opaque drawables get RGB_565, which has no alpha and uses two bytes per pixel; any other
        // opacity needs ARGB_8888 to keep transparency.
        val config: Bitmap.Config? = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap: Bitmap = Bitmap.createBitmap(w, h, config)
        val canvas: Canvas = Canvas(bitmap)
        // Bounds matching the bitmap make the drawable fill all of it.
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }
}
