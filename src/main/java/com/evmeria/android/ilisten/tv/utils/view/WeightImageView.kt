/*
 * An ImageView that keeps one measured side and derives the other from it by a ratio, set from XML
 * attributes or the properties, each change requesting a new layout. It is open so that
 * ScaleImageView and WeightRoundImageView inherit the sizing.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView

import com.evmeria.android.ilisten.tv.R

open class WeightImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    companion object {
        const val BORDER_WIDTH: Int = 0
        const val BORDER_HEIGHT: Int = 1
    }

    /**
     * BORDER_WIDTH keeps the width and derives the height, BORDER_HEIGHT does the reverse, and any
     * other value leaves both sides as ImageView measured them.
     */
    var border: Int = BORDER_WIDTH
        set(value) {
            field = value
            requestLayout()
        }

    var ratio: Float = 1f
        set(value) {
            field = value
            requestLayout()
        }

    init {
        val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.WeightImageView)
        array?.apply {
            border = getInt(R.styleable.WeightImageView_border, BORDER_WIDTH)
            ratio = getFloat(R.styleable.WeightImageView_ratio, 1f)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val originalWidth = measuredWidth
        val originalHeight = measuredHeight
        // For example BORDER_HEIGHT with ratio 1.5 turns a measured 100x200 into 300x200; the
        // product is truncated by toInt.
        val measureWidth = if (border == BORDER_HEIGHT) (originalHeight * ratio).toInt() else originalWidth
        val measureHeight = if (border == BORDER_WIDTH) (originalWidth * ratio).toInt() else originalHeight
        setMeasuredDimension(measureWidth, measureHeight)
    }
}
