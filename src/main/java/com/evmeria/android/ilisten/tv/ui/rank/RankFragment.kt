/*
 * Loads rank pages and puts each entry's rank before its title, so the audio at rank 3 shows "3.
 * name"; entries without an audio are dropped.
 */
package com.evmeria.android.ilisten.tv.ui.rank

import com.evmeria.android.ilisten.tv.ui.AudioGridFragment

/**
 * The 排行 tab: audios in rank order, each title led by its rank.
 */
class RankFragment : AudioGridFragment() {

    override fun loadPage(page: String?) = api().rankList(page, PAGE_SIZE)
            .map { bean ->
                val tiles = bean.data?.list.orEmpty().mapNotNull { item -> item.audio?.let { audioTile(it, "${item.rank}. ${it.audio_name}") } }
                Page(tiles, bean.data?.page)
            }

    companion object {
        @JvmStatic
        fun newInstance() = RankFragment()
    }
}
