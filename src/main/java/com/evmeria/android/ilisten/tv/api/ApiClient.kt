/*
 * Builds the one Retrofit instance that the API interfaces are created from, and rebuilds it when
 * the address setting changes; the three getters all return that same instance.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Kotlin app's REST client. Its address is the "api_rest" setting; a signed-in user's token
 * goes in the Authorization header.
 */
object ApiClient {
    private var retrofit: Retrofit? = null

    @JvmStatic
    fun baseUrl(): String = PreferenceUtils.getString("api_rest", "http://api.portal.example/rest/")

    @JvmStatic
    @Synchronized
    fun getInstance(): Retrofit {
        val url = baseUrl()
        var current = retrofit
        // Rebuilding only on a changed address means a new "api_rest" value takes effect on the
        // next call, while the same address keeps reusing one client.
        if (current == null || current.baseUrl().toString() != url) {
            // The token is read on every request, so signing in or out needs no rebuild; an empty
            // token sends the request without the header.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = AppConfig.AUTHORIZATION_USER
                val request = chain.request()
                chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("Authorization", token).build())
            }.build()
            current = Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            retrofit = current
        }
        return current!!
    }

    @JvmStatic
    fun retrofit(): Retrofit = getInstance()

    @JvmStatic
    fun getRetrofit(): Retrofit = getInstance()
}
