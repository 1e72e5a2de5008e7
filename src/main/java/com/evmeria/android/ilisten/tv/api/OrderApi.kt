/*
 * Creates an order for a goods item and returns its order_id; a refusal arrives through the
 * Observable's error.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.OrderBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderApi {
    /** body: {goods_id, force_new}; a refusal is an HTTP error whose body is {"err_msg"}. */
    @POST("order")
    fun order(@Body body: JsonObject): Observable<OrderBean>
}
