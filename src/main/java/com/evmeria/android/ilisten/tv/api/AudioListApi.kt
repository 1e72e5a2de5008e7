/*
 * Declares the list requests behind the tab pages, search, an audio's chapters and the category
 * navigation, each returned as an Observable of its bean.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.AudioListBean
import com.evmeria.android.ilisten.tv.bean.ChaptersGoodsInfoBean
import com.evmeria.android.ilisten.tv.bean.FavoritesBean
import com.evmeria.android.ilisten.tv.bean.NavigationInfoBean
import com.evmeria.android.ilisten.tv.bean.RankAudioListBean
import com.evmeria.android.ilisten.tv.bean.SearchAudioListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The tab pages' lists. page is the "page" of the previous reply (null for the first page); a
 * reply's page is null after the last one.
 */
interface AudioListApi {
    /** list_type: recommend or newest; category_id 0 for all. */
    @GET("audios")
    fun audioList(@Query("list_type") listType: String, @Query("category_id") categoryId: Int,
                  @Query("page") page: String?, @Query("limit") limit: Int): Observable<AudioListBean>

    /**
     * Rank, favourites and search page the same way as audioList: Retrofit leaves a null page out
     * of the query, and that asks for the first page.
     */
    @GET("audios/rank")
    fun rankList(@Query("page") page: String?, @Query("limit") limit: Int): Observable<RankAudioListBean>

    @GET("favorites")
    fun favorites(@Query("page") page: String?, @Query("limit") limit: Int): Observable<FavoritesBean>

    /**
     * Retrofit URL-encodes the keyword, so it can be passed as typed.
     */
    @GET("search")
    fun search(@Query("keyword") keyword: String, @Query("page") page: String?, @Query("limit") limit: Int): Observable<SearchAudioListBean>

    /**
     * All of an audio's chapters come in one reply, with no page or limit.
     */
    @GET("audio/{audio_id}/chapters")
    fun chapters(@Path("audio_id") audioId: Int): Observable<ChaptersGoodsInfoBean>

    /** The categories under parent_id (the preload's home_page_parent_id). */
    @GET("navigation")
    fun navigation(@Query("parent_id") parentId: Int): Observable<NavigationInfoBean>
}
