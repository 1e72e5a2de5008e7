/*
 * Fetches the home screen's navigation for an age and a type, and HomePageNaviBean turns the reply
 * into tabs.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.HomePageNaviBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeNaviApi {
    @GET("home/navigation")
    fun getNaviData(@Query("age") age: Int, @Query("type") type: String): Observable<HomePageNaviBean>
}
