/*
 * Loads pages of the server audio list named by listType, with category 0; subclasses change only
 * listType.
 */
package com.evmeria.android.ilisten.tv.ui.recommend

import com.evmeria.android.ilisten.tv.ui.AudioGridFragment

/**
 * The 推荐 tab: the server's "recommend" audio list (another list of the same kind by [listType]).
 */
open class RecommendFragment : AudioGridFragment() {

    /**
     * NewestFragment overrides this with "newest".
     */
    protected open val listType = "recommend"

    override fun loadPage(page: String?) = api().audioList(listType, 0, page, PAGE_SIZE)
            .map { bean -> Page(bean.data.list.map { audioTile(it) }, bean.data.page) }

    companion object {
        @JvmStatic
        fun newInstance() = RecommendFragment()
    }
}
