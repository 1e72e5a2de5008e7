/*
 * Turns on centred selection before the base onViewCreated starts the first load. grid already
 * exists at that point, because onCreateView has run first.
 */
package com.evmeria.android.ilisten.tv.ui.search

import android.os.Bundle
import android.view.View

/**
 * The search results for the remote: the focused audio is kept in the middle of the grid.
 */
class SearchResultFragmentTV : SearchResultFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        grid.setSelectedItemAtCentered(true)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(keyword: String?, language: String) = SearchResultFragmentTV().apply { arguments = args(keyword, language) }
    }
}
