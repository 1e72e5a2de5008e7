/*
 * Maps a home tab's content_type to a new fragment, so each call builds a fresh page.
 */
package com.evmeria.android.ilisten.tv.utils

import android.content.Context
import android.support.v4.app.Fragment
import com.evmeria.android.ilisten.tv.bean.HomePageNaviBean
import com.evmeria.android.ilisten.tv.ui.cate.CateFragment
import com.evmeria.android.ilisten.tv.ui.favorite.FavoriteFragment
import com.evmeria.android.ilisten.tv.ui.newest.NewestFragment
import com.evmeria.android.ilisten.tv.ui.rank.RankFragment
import com.evmeria.android.ilisten.tv.ui.recent.RecentPlayFragment
import com.evmeria.android.ilisten.tv.ui.recommend.RecommendFragment

/**
 * The page of a home tab, by the tab's content_type: the two local tabs, then the server's
 * rank, newest and category lists ("category" for all, "category_<id>" for one); any other
 * list is the recommended one.
 */
object FragmentFactory {

    @JvmStatic
    fun create(context: Context, navi: HomePageNaviBean.DataBean): Fragment = when (navi.content.content_type) {
        "type_favorite" -> FavoriteFragment.newInstance()
        "local_type_recentplay" -> RecentPlayFragment.newInstance()
        "rank" -> RankFragment.newInstance()
        "newest" -> NewestFragment.newInstance()
        "category" -> CateFragment.newInstance()
        else -> {
            // orEmpty covers a null content_type, which then falls through to the recommended
            // list.
            val type = navi.content.content_type.orEmpty()
            // For example, "category_12" gives a CateFragment fixed to category 12. "category_x"
            // or "category_0" has no usable id and gives the full two-level category page, since 0
            // means no fixed category there.
            if (type.startsWith("category_")) CateFragment.newInstance(type.removePrefix("category_").toIntOrNull() ?: 0)
            else RecommendFragment.newInstance()
        }
    }
}
