/*
 * Loads the signed-in user's favourites page by page and skips entries that have no audio. With no
 * user token it yields one empty page, which shows the empty tip and ends the list.
 */
package com.evmeria.android.ilisten.tv.ui.favorite

import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.ui.AudioGridFragment
import io.reactivex.Observable

/**
 * The 我喜欢的 tab: the signed-in user's favourites; nobody signed in, nobody's favourites.
 */
class FavoriteFragment : AudioGridFragment() {

    override fun loadPage(page: String?): Observable<Page> {
        // Checked on every load, so after a sign-out the page empties at its next resume.
        if (AppConfig.AUTHORIZATION_USER.isEmpty()) {
            return Observable.just(Page(emptyList(), null))
        }
        return api().favorites(page, PAGE_SIZE)
                .map { bean -> Page(bean.data?.list.orEmpty().mapNotNull { it.audio?.let { audio -> audioTile(audio) } }, bean.data?.page) }
    }

    override val reloadOnResume = true

    companion object {
        @JvmStatic
        fun newInstance() = FavoriteFragment()
    }
}
