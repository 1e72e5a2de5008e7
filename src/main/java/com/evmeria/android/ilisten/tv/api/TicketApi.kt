/*
 * Requests a ticket from the server; the body's type decides whether the ticket is for signing in
 * or for paying.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.TicketBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface TicketApi {
    /** body: {type:1} for a login ticket, {type:2, goods_id} for a payment ticket. */
    @POST("ticket")
    fun ticket(@Body body: JsonObject): Observable<TicketBean>
}
