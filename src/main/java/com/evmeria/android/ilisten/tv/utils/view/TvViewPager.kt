/*
 * A ViewPager whose executeKeyEvent always reports keys as unhandled, so D-pad presses never turn
 * pages and are left to normal focus handling.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.KeyEvent

class TvViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // 按键不交给 ViewPager 处理
    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return false
    }
}
