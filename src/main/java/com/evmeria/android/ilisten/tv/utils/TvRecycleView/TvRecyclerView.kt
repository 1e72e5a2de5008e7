/*
 * Tracks which child holds focus so that each focus move gives a paired leave report and arrive
 * report. requestChildFocus handles moves between items, and the per-child focus listener catches
 * focus leaving the list altogether. Both paths replace or clear selectedItem, so each item's
 * leave is reported once. requestChildRectangleOnScreen scrolls the focused item into view itself
 * instead of leaving it to the layout manager.
 */
package com.evmeria.android.ilisten.tv.utils.TvRecycleView

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * A RecyclerView for remote-control focus: each item is focusable and clickable, a focus move
 * reports the item left (onItemPreSelected, also when focus leaves the list) and the item reached
 * (onItemSelected), a click or OK reports onItemClick, and a focused item is scrolled into view
 * (centred when asked).
 */
class TvRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    interface OnItemListener {
        fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int)
        fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int)
        fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int)
    }

    private var itemListener: OnItemListener? = null
    private var selectedItemAtCentered = false
    /**
     * The item that last took focus, or null once focus has left the list. It is compared by
     * identity.
     */
    private var selectedItem: View? = null

    init {
        // Items get the first chance at focus; the list itself takes focus only when no item can.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    fun setOnItemListener(listener: OnItemListener?) {
        itemListener = listener
    }

    fun setSelectedItemAtCentered(centered: Boolean) {
        selectedItemAtCentered = centered
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // These are set on every attach because recycled views may come back at a new position.
        // For the same reason, the position is looked up when the click happens.
        child.isFocusable = true
        child.setOnClickListener { itemListener?.onItemClick(this, it, getChildAdapterPosition(it)) }
        // Focus leaving the list altogether: the item it left is reported once the move is over.
        child.setOnFocusChangeListener { item, hasFocus ->
            if (!hasFocus) post {
                // By the time this posted check runs, the new focus owner is settled. If
                // requestChildFocus already moved selectedItem to another item, it has reported
                // the leave and this does nothing.
                if (selectedItem === item && !item.hasFocus()) {
                    selectedItem = null
                    itemListener?.onItemPreSelected(this, item, getChildAdapterPosition(item))
                }
            }
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Focus moving between views inside the same item changes nothing.
        if (child == null || child === selectedItem) return
        val previous = selectedItem
        selectedItem = child
        // The leave is reported before the arrive, so a listener can clear the old item's state
        // before setting up the new one.
        if (previous != null) itemListener?.onItemPreSelected(this, previous, getChildAdapterPosition(previous))
        itemListener?.onItemSelected(this, child, getChildAdapterPosition(child))
    }

    /**
     * Scrolls by the least amount that shows the rectangle, or centres it when centring is on.
     * Called by NumLinearLayoutManager too, so it must not hand back to the layout manager.
     */
    override fun requestChildRectangleOnScreen(child: View, rect: Rect, immediate: Boolean): Boolean {
        val manager = layoutManager ?: return false
        val left = child.left + rect.left
        val top = child.top + rect.top
        val right = left + rect.width()
        val bottom = top + rect.height()
        val dx: Int
        val dy: Int
        if (selectedItemAtCentered) {
            // Centring shifts the rectangle's middle onto the list's middle. In a 1000-wide list,
            // a rectangle from 400 to 600 gives dx = 0, and one from 800 to 1000 gives dx = 400.
            dx = (left + right - width) / 2
            dy = (top + bottom - height) / 2
        } else {
            // The negative part applies when the rectangle starts before the left padding, and the
            // positive part when it ends past the right padding. With padding 20 on both sides in
            // a 1000-wide list, a rectangle from 10 to 110 gives dx = -10, and a fully visible one
            // gives 0.
            dx = Math.min(0, left - paddingLeft) + Math.max(0, right - width + paddingRight)
            dy = Math.min(0, top - paddingTop) + Math.max(0, bottom - height + paddingBottom)
        }
        val x = if (manager.canScrollHorizontally()) dx else 0
        val y = if (manager.canScrollVertically()) dy else 0
        // Returning false tells the caller that no scroll was needed.
        if (x == 0 && y == 0) return false
        if (immediate) scrollBy(x, y) else smoothScrollBy(x, y)
        return true
    }
}
