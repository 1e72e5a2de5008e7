/*
 * Two list setters turn beans into (text, highlight, bean) triples, and setItems builds one
 * TextView per triple. onMeasure and onLayout walk the children with the same wrapping rule, so
 * rows break in the same places in both passes. gap serves as the space between words, the space
 * between rows and the padding of each word.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.bean.HotKeyWordBean
import com.evmeria.android.ilisten.tv.bean.SearchHistoryBean

/**
 * Words laid out left to right, wrapping to a new row when one is full: the search screen's hot words
 * (highlighted ones in gold) and history. A click reports the item's position and bean.
 */
class MyFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: Any?)
    }

    private var tvMode = false
    private var listener: OnItemClickListener? = null
    /**
     * This is 12 dp in pixels, so 24 on a density-2 screen.
     */
    private val gap = (12 * resources.displayMetrics.density).toInt()

    fun setTvMode(tvMode: Boolean): MyFlowLayout {
        this.tvMode = tvMode
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setHotWordsItems(items: List<HotKeyWordBean>) {
        setItems(items.map { Triple(it.keyword, it.is_highlight, it) })
    }

    fun setHistoryItems(items: List<SearchHistoryBean>) {
        setItems(items.map { Triple(it.content, false, it) })
    }

    private fun setItems(items: List<Triple<String?, Boolean, Any>>) {
        // Old words are removed first, so each call replaces the list rather than adding to it.
        removeAllViews()
        items.forEachIndexed { position, (text, highlight, data) ->
            val word = TextView(context)
            word.text = text
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            word.setPadding(gap, gap / 2, gap, gap / 2)
            word.setBackgroundResource(R.drawable.bg_white_rectangle)
            word.setTextColor(ContextCompat.getColor(context, if (highlight) R.color.main_text_color_golden else R.color.main_text_color_white))
            // Words take focus only in TV mode, and the mode is read as the words are built, so
            // setTvMode must come before the items.
            word.isFocusable = tvMode
            // position and data are captured for each word, so a click reports the index within
            // the list passed to the most recent setter.
            word.setOnClickListener { listener?.onItemClick(position, data) }
            addView(word)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A word that doesn't fit starts a new row, unless it is the first word in its row, so
            // a word wider than the whole row still gets a row of its own. For example, with
            // maxWidth 500 and gap 24, two 200-wide words fit and x reaches 448. A third word 100
            // wide then starts row two because 448 + 100 > 500.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            // x includes a gap after every word, so the fit test above checks the next word from
            // its real starting point.
            x += child.measuredWidth + gap
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
        // The width is always the full offered size. The height is the rows plus the padding, with
        // no gap after the last row, resolved against the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This uses the same wrap test as onMeasure but on the width actually laid out, so rows
        // break where they were measured when that width matches.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
    }
}
