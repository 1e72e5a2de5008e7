/*
 * Fetches a chapter's lyric; both ids go into the query as strings, not numbers.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.LrcBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LrcApi {
    @GET("lyric")
    fun loadLrc(@Query("chapter_id") chapterId: String, @Query("audio_id") audioId: String): Observable<LrcBean>
}
