/*
 * Fetches the payment parameters of an existing order, given its numeric id in the path.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.PayParamsBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface PayApi {
    @GET("order/{order_id}/pay_params")
    fun pay(@Path("order_id") orderId: Int): Observable<PayParamsBean>
}
