/*
 * Fetches at most limit hot search words for a category, which SearchDao can then cache per
 * category.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.HotKeyWordListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HotKeyWordApi {
    @GET("search/hot_words")
    fun hotKeyWord(@Query("limit") limit: Int, @Query("category_id") categoryId: Int): Observable<HotKeyWordListBean>
}
