/*
 * Keeps Tab objects in tabs, in the same order as their TextViews inside strip, a horizontal
 * LinearLayout that the scroll view holds. Clicks and focus both go to selectTab, which repaints
 * the old and new tabs, moves focus to the new tab when the row already has focus, and notifies
 * listeners. onRequestFocusInDescendants sends focus coming into the row to the selected tab, so
 * entering the row does not change the selection.
 */
package com.evmeria.android.ilisten.tv.utils.view.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of text tabs shaped like the design library's TabLayout. A tab is selected when it is
 * clicked or, with the remote, when it takes focus; focus coming into the row goes to the selected tab.
 */
class TvTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnTabChangedListener {
        fun onTabSelected(tab: Tab)
        fun onTabUnselected(tab: Tab)
        fun onTabReselected(tab: Tab)
    }

    inner class Tab internal constructor() {
        val view = TextView(context)
        /**
         * The position is looked up on every read, so a tab that hasn't been added yet reports -1.
         */
        val position: Int get() = tabs.indexOf(this)

        fun setText(text: CharSequence?): Tab {
            view.text = text
            return this
        }
    }

    private val strip = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabChangedListener>()
    private var selected: Tab? = null

    /**
     * This is -1 before any tab has been selected.
     */
    val selectedTabPosition: Int get() = selected?.position ?: -1

    init {
        isHorizontalScrollBarEnabled = false
        strip.gravity = Gravity.CENTER_VERTICAL
        // The strip wraps its content in width, so it can be wider than the view and scroll; its
        // height follows the view.
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun newTab(): Tab = Tab().also { tab ->
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        tab.view.gravity = Gravity.CENTER
        // The padding is in raw pixels, unlike the text size, which is in sp.
        tab.view.setPadding(24, 0, 24, 0)
        tab.view.isFocusable = true
        tab.view.setOnClickListener { selectTab(tab) }
        // Focus alone selects a tab, so moving across the tabs with the remote switches tabs
        // without a press.
        tab.view.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) selectTab(tab) }
        // Every new tab starts painted as unselected.
        paint(tab, false)
    }

    /** The first tab added is selected, as in TabLayout, unless another one asks for it. */
    @JvmOverloads
    fun addTab(tab: Tab, setSelected: Boolean = tabs.isEmpty()) {
        tabs.add(tab)
        strip.addView(tab.view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // By default setSelected is true only when the list was empty; the default is evaluated
        // before this tab is added.
        if (setSelected) selectTab(tab)
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun getTabCount(): Int = tabs.size

    /** Like NavigationLinearLayout's listeners, a new listener hears the current selection at once. */
    fun addOnTabChangedListener(listener: OnTabChangedListener) {
        listeners.add(listener)
        selected?.let { listener.onTabSelected(it) }
    }

    fun setCurrentTab(position: Int) {
        // A position out of range is ignored.
        tabs.getOrNull(position)?.let { selectTab(it) }
    }

    private fun selectTab(tab: Tab) {
        val previous = selected
        // Selecting the current tab again reports only a reselect, with no repaint or focus move.
        if (previous === tab) {
            // The listeners are copied first, so a listener that adds or removes listeners while
            // being called can't disturb the loop.
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        // selected is updated before any callback runs, so a listener reading selectedTabPosition
        // sees the new tab.
        selected = tab
        if (previous != null) {
            paint(previous, false)
            listeners.toList().forEach { it.onTabUnselected(previous) }
        }
        paint(tab, true)
        // Focus moves only when the row already has it. When focus itself triggered this call, the
        // tab already holds focus and nothing is requested.
        if (hasFocus() && !tab.view.hasFocus()) tab.view.requestFocus()
        listeners.toList().forEach { it.onTabSelected(tab) }
    }

    private fun paint(tab: Tab, isSelected: Boolean) {
        tab.view.isSelected = isSelected
        tab.view.setTextColor(if (isSelected) Color.rgb(0xFF, 0xC9, 0x4A) else Color.argb(0xB3, 0xFF, 0xFF, 0xFF))
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Prefers the selected tab, then the first tab; with no tabs, it reports that focus could
        // not be taken.
        val tab = selected ?: tabs.firstOrNull() ?: return false
        return tab.view.requestFocus(direction, previouslyFocusedRect)
    }
}
