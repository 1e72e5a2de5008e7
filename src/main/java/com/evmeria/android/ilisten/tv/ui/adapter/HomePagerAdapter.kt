/*
 * Hands a prebuilt list of fragments to a ViewPager by index. FragmentPagerAdapter keeps each
 * created page's fragment in the FragmentManager rather than calling getItem again for it.
 */
package com.evmeria.android.ilisten.tv.ui.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * The home screen's pages, one fragment per tab, in tab order.
 */
class HomePagerAdapter(private val context: Context, fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
