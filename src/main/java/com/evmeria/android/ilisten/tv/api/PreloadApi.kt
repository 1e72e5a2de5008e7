/*
 * Fetches the preload data once, with no parameters, as a PreloadBean.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.PreloadBean
import io.reactivex.Observable
import retrofit2.http.GET

interface PreloadApi {
    @GET("preload")
    fun getPreloadData(): Observable<PreloadBean>
}
