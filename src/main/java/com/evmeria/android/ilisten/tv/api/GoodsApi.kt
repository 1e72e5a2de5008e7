/*
 * Lists goods of one type; Retrofit leaves a null page or limit out of the query.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.GoodVipListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GoodsApi {
    @GET("goods")
    fun goodsList(@Query("type") type: String, @Query("page") page: String?, @Query("limit") limit: Int?): Observable<GoodVipListBean>
}
