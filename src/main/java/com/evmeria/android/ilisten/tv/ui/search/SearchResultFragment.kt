/*
 * Loads search result pages for the keyword stored in the arguments. search swaps the arguments
 * and reloads at once if the view exists; otherwise the new keyword is read when the view is
 * created.
 */
package com.evmeria.android.ilisten.tv.ui.search

import android.os.Bundle
import com.evmeria.android.ilisten.tv.ui.AudioGridFragment
import io.reactivex.Observable

/**
 * The audios found for a search word, a page at a time.
 */
open class SearchResultFragment : AudioGridFragment() {

    private val keyword: String? get() = arguments?.getString(ARG_KEYWORD)

    override fun loadPage(page: String?): Observable<Page> {
        val word = keyword
        // A missing keyword gives one empty page, which ends the list and shows the empty tip.
        if (word.isNullOrEmpty()) return Observable.just(Page(emptyList(), null))
        return api().search(word, page, PAGE_SIZE).map { bean ->
            Page(bean.data?.list.orEmpty().map { audioTile(it.audio) }, bean.data?.page)
        }
    }

    /** Shows the results of another search in this page. */
    fun search(keyword: String?, language: String) {
        // The language is stored with the keyword, but loadPage reads only the keyword.
        arguments = args(keyword, language)
        if (view != null) reload()
    }

    companion object {
        const val ARG_KEYWORD = "keyword"
        const val ARG_LANGUAGE = "language"

        @JvmStatic
        fun args(keyword: String?, language: String) = Bundle().apply {
            putString(ARG_KEYWORD, keyword)
            putString(ARG_LANGUAGE, language)
        }

        @JvmStatic
        fun newInstance(keyword: String?, language: String) = SearchResultFragment().apply { arguments = args(keyword, language) }
    }
}
