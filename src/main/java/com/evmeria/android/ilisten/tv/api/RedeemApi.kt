/*
 * Redeems a code; on success the reply names the goods it granted, in data.goods_name.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.RedeemResultBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface RedeemApi {
    /** body: {code}; a refused code is an HTTP error whose body is {"err_msg"}. */
    @POST("redeem")
    fun redeem(@Body body: JsonObject): Observable<RedeemResultBean>
}
