/*
 * Posts a form to a full address the caller gives, which replaces the base URL, and returns the
 * whole Response so that both the status and the JSON body can be read.
 */
package com.evmeria.android.ilisten.tv.api

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface XiaomiPayApi {
    /** Replies {"result":0, "data":{"orderId", "amount"}}; another result is a failure. */
    @FormUrlEncoded
    @POST
    fun pay(@Url url: String, @FieldMap params: Map<String, String>, @Field("pay_way") payWay: String): Observable<Response<JsonObject>>
}
