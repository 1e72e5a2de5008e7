/*
 * Draws a rounded bar whose centre follows cursorX. locateTo jumps there, and translateTo slides
 * there over 200 ms. Each of them cancels any running animation first, so two animations never
 * fight over cursorX. A negative cursorX means no position has been set yet, so nothing is drawn
 * and the first translateTo jumps instead of sliding.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The bar under NavigationLinearLayout's items: a short rounded line centred on a horizontal
 * position, in this view's parent coordinates (the values the navigation layout measures).
 */
class NavigationCursorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xC9, 0x4A) }
    private var cursorX = -1f
    private var animator: ValueAnimator? = null

    // 直接定位到 x
    fun locateTo(x: Int) {
        animator?.cancel()
        cursorX = x.toFloat()
        invalidate()
    }

    // 平移到 x
    fun translateTo(x: Int) {
        if (cursorX < 0) return locateTo(x)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(cursorX, x.toFloat()).setDuration(200).apply {
            addUpdateListener { cursorX = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (cursorX < 0) return
        // The bar is twelve times as wide as the view is tall, so a view 4 px high gets a 48 px
        // bar. Corners of half the height give it round ends.
        val half = height * 6f
        // Subtracting left turns the position from the parent's coordinates into this view's own
        // coordinates.
        val x = cursorX - left
        canvas.drawRoundRect(x - half, 0f, x + half, height.toFloat(), height / 2f, height / 2f, paint)
    }
}
