/*
 * A grid page with two levels when it is built without a category. With no category chosen,
 * loadPage asks for the category navigation; otherwise it asks for that category's newest audios.
 * Clicking a category tile stores it and reloads. The first page of a chosen category starts with
 * a tile of id 0 that clears the choice. A fixed category id in the arguments skips both the
 * navigation and that back tile.
 */
package com.evmeria.android.ilisten.tv.ui.cate

import android.os.Bundle
import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.ui.AudioGridFragment
import io.reactivex.Observable

/**
 * The 分类 tab: the categories under the app's category; a category's tile lists its audios,
 * led by a tile that goes back to the categories. Made for one category, it lists that
 * category's audios only.
 */
class CateFragment : AudioGridFragment() {

    /** The category chosen on the page, or null for the list of categories. */
    private var category: Tile? = null

    /**
     * 0 means no fixed category; it also covers a fragment with no arguments.
     */
    private val fixedCategory: Int get() = arguments?.getInt(ARG_CATEGORY) ?: 0

    override fun loadPage(page: String?): Observable<Page> {
        val id = if (fixedCategory != 0) fixedCategory else category?.id
        if (id == null) {
            // The categories arrive sorted by order_no as a single page with no next token, so the
            // grid never asks for more.
            return api().navigation(AppConfig.categoryId).map { bean ->
                Page(bean.navigation_list.orEmpty().sortedBy { it.order_no }.map { Tile(it.entrance_name, it.entrance_icon, null, it.config_id) }, null)
            }
        }
        return api().audioList("newest", id, page, PAGE_SIZE).map { bean ->
            val tiles = bean.data.list.map { audioTile(it) }
            Page(if (page == null && fixedCategory == 0) listOf(Tile("全部分类", null)) + tiles else tiles, bean.data.page)
        }
    }

    override fun onTileClick(tile: Tile) {
        if (tile.audio != null) return super.onTileClick(tile)
        // The back tile has id 0 and no audio, so clicking it clears the choice.
        category = if (tile.id == 0) null else tile
        reload()
    }

    companion object {
        private const val ARG_CATEGORY = "category_id"

        @JvmStatic
        @JvmOverloads
        fun newInstance(categoryId: Int = 0) = CateFragment().apply {
            arguments = Bundle().apply { putInt(ARG_CATEGORY, categoryId) }
        }
    }
}
