/*
 * Reuses RecommendFragment's loading and changes only the list type passed to audioList.
 */
package com.evmeria.android.ilisten.tv.ui.newest

import com.evmeria.android.ilisten.tv.ui.recommend.RecommendFragment

/**
 * The 最新 tab: the server's "newest" audio list.
 */
class NewestFragment : RecommendFragment() {

    override val listType = "newest"

    companion object {
        @JvmStatic
        fun newInstance() = NewestFragment()
    }
}
