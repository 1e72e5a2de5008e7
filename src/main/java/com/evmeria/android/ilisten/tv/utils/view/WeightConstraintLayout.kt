/*
 * A ConstraintLayout that keeps one measured side and derives the other from it by a ratio. Both
 * values come from XML attributes or the properties, and every change requests a new layout.
 * onMeasure lets ConstraintLayout measure first and then replaces one dimension.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.content.res.TypedArray
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.evmeria.android.ilisten.tv.R

class WeightConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val BORDER_WIDTH: Int = 0
        const val BORDER_HEIGHT: Int = 1
    }

    /**
     * BORDER_WIDTH keeps the width and derives the height, BORDER_HEIGHT does the reverse, and any
     * other value leaves both measured sides unchanged.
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
        val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.WeightConstraintLayout)
        array?.apply {
            border = getInt(R.styleable.WeightConstraintLayout_border, BORDER_WIDTH)
            ratio = getFloat(R.styleable.WeightConstraintLayout_ratio, 1f)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val originalWidth = measuredWidth
        val originalHeight = measuredHeight
        // For example BORDER_WIDTH with ratio 0.5 turns a measured 300x120 into 300x150; toInt
        // truncates fractions. Children were measured for the original size, and only this
        // layout's own size changes.
        val measureWidth = if (border == BORDER_HEIGHT) (originalHeight * ratio).toInt() else originalWidth
        val measureHeight = if (border == BORDER_WIDTH) (originalWidth * ratio).toInt() else originalHeight
        setMeasuredDimension(measureWidth, measureHeight)
    }
}
