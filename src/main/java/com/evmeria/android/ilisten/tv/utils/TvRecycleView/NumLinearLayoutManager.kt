/*
 * Sizes each child along the scroll axis so that a given number of children exactly fills the
 * list's padded height (vertical) or width (horizontal), but only when the count is positive. Both
 * measuring paths rewrite the child's layout params just before the base class measures it, so the
 * forced size replaces whatever the item layout declared, on every measure pass. When the parent
 * is a TvRecyclerView, bringing a focused child on screen is handed to that view; any other parent
 * gets the standard LinearLayoutManager behaviour.
 */
package com.evmeria.android.ilisten.tv.utils.TvRecycleView

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class NumLinearLayoutManager : LinearLayoutManager {
    @JvmOverloads
    constructor(context: Context, orientation: Int = LinearLayoutManager.VERTICAL, count: Float = COUNT_UNLIMITED, reverseLayout: Boolean = false) : super(context, orientation, reverseLayout) {
        // With the default COUNT_UNLIMITED (0), or any negative count, children keep the size from
        // their own layout params.
        spanCount = count
    }

    /**
     * May be fractional: 2.5 makes each child a 2.5th of the usable extent, so two and a half
     * items fill the list.
     */
    val spanCount: Float

    //可用宽度  getWidth()-左填充-右填充
    private val usableWidth: Int
        get() = width - paddingLeft - paddingRight

    //可用高度  getHeight()-顶部填充-底部填充
    private val usableHeight: Int
        get() = height - paddingTop - paddingBottom

    /**
     * Both measuring entry points are overridden, so the forced size is applied however the base
     * class chooses to measure a child.
     */
    override fun measureChild(child: View, widthUsed: Int, heightUsed: Int) {
        resetChildLayoutParams(child)
        super.measureChild(child, widthUsed, heightUsed)
    }


    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        resetChildLayoutParams(child)
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

    //重新测量
    private fun resetChildLayoutParams(view: View) {
        // A zero or negative count leaves the layout params untouched.
        if (spanCount > 0) {
            val itemDecorRect = Rect()
            calculateItemDecorationsForChild(view, itemDecorRect)
            // RecyclerView item params are MarginLayoutParams, so the margins can be read from
            // them.
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            //竖向
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: usable height 1000, count 4, decoration top and bottom 10 each, margins
                // 5 each gives 250 - 20 - 10 = 220; toInt truncates any fraction. Only the
                // scroll-axis size is changed; the cross axis keeps the item's own value.
                p.height = (usableHeight / spanCount - itemDecorRect.top - itemDecorRect.bottom - p.topMargin - p.bottomMargin).toInt()
            } else {
                p.width = (usableWidth / spanCount - itemDecorRect.left - itemDecorRect.right - p.leftMargin - p.rightMargin).toInt()
            }
        }
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View,
                                               rect: Rect, immediate: Boolean,
                                               focusedChildVisible: Boolean): Boolean {
        // Only a TvRecyclerView parent takes over; its call does not receive focusedChildVisible.
        val tvRecyclerView = parent as? TvRecyclerView
        return if (tvRecyclerView != null) {
            tvRecyclerView.requestChildRectangleOnScreen(child, rect, immediate)
        } else super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }
}

/**
 * Count meaning "no forced sizing"; it is also the constructor's default.
 */
const val COUNT_UNLIMITED = 0f
