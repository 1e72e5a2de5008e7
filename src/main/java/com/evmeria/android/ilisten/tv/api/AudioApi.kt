/*
 * Checks, adds and removes one audio among the signed-in user's favourites, with each answer
 * returned as an Rx Observable.
 */
package com.evmeria.android.ilisten.tv.api

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The signed-in user's favourites. */
interface AudioApi {
    /** HTTP 200 when the audio is a favourite, 404 when not. */
    @GET("favorite/{audio_id}")
    fun favorite(@Path("audio_id") audioId: Int): Observable<Response<Void>>

    /** body: {audio_id} */
    @POST("favorite")
    fun addFavorite(@Body body: JsonObject): Observable<JsonObject>

    /**
     * Removal takes the audio id in the path, whereas adding sends it in the JSON body.
     */
    @DELETE("favorite/{audio_id}")
    fun removeFavorite(@Path("audio_id") audioId: Int): Observable<JsonObject>
}
