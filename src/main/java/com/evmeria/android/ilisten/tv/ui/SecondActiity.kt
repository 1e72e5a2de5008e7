/*
 * Hosts a SearchResultFragment inside R.id.content of test_layout and adds it once from onCreate.
 */
package com.evmeria.android.ilisten.tv.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.ui.search.SearchResultFragment

class SecondActiity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_layout)
        // Shows the search results for the fixed word "A"; language 0 is passed as the string "0".
        loadFragment("A", 0)
    }

    private fun loadFragment(title: String, icon: Int) {
        // The Int is converted to its decimal string because newInstance takes the second argument
        // as a String.
        val fragment = SearchResultFragment.newInstance(title, icon.toString())
        if (!fragment.isAdded) {
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, at the risk of the fragment missing from a restored state.
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss()
        }
    }

}
