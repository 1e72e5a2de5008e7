/*
 * Grows the view to 1.3 times its size when it gains focus or is pressed, and shrinks it back to
 * normal when focus leaves or the press ends, using a 200 ms animation that runs scaleX and scaleY
 * together. Width/height ratio sizing comes from WeightImageView.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

class ScaleImageView : WeightImageView {
    private val normalScale = 1.0f
    private val focusScale = 1.3f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun scaleUp() {
        // bringToFront moves this view to the end of its parent's drawing order, so the enlarged
        // view covers its neighbours instead of sliding under them.
        bringToFront()
        // Each animation starts from a fixed value rather than the current scale, so a scale-up
        // begun halfway through a scale-down starts again from 1.0.
        val animationY = ObjectAnimator.ofFloat(this, "scaleY", normalScale, focusScale)
        val animationX = ObjectAnimator.ofFloat(this, "scaleX", normalScale, focusScale)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    /**
     * The draw order is left as it is when shrinking; the view stays in front of its siblings.
     */
    fun scaleDown() {
        val animationY = ObjectAnimator.ofFloat(this, "scaleY", focusScale, normalScale)
        val animationX = ObjectAnimator.ofFloat(this, "scaleX", focusScale, normalScale)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    /**
     * D-pad focus moves drive the same animations as touch presses.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            scaleUp()
        } else {
            scaleDown()
        }
    }

    /**
     * A touch press mirrors focus: down grows the view, up or cancel shrinks it. The result still comes from
     * super, so clicks keep working.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when {
            event?.action == MotionEvent.ACTION_DOWN -> scaleUp()
            event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL -> scaleDown()
        }
        return super.onTouchEvent(event)
    }
}
