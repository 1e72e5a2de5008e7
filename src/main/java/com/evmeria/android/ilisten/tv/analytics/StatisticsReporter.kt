/*
 * Sends favourite and unfavourite events to AnalyticsTracker with the application context, so
 * callers need no Context of their own.
 */
package com.evmeria.android.ilisten.tv.analytics

import com.evmeria.android.common.analytics.AnalyticsTracker
import com.evmeria.android.core.MyApplication

/** Favourite changes, with the audio, the chapter and the place they came from. */
object StatisticsReporter {
    /**
     * The value joins the three parts with bars: audio 12, chapter 3 and from "player" give
     * "12|3|player".
     */
    fun recordFavorite(audioId: Int, chapterId: Int, from: String) =
            AnalyticsTracker.trackEventValue(MyApplication.getAppContext(), "favorite", "$audioId|$chapterId|$from")

    fun recordUnfavorite(audioId: Int, chapterId: Int, from: String) =
            AnalyticsTracker.trackEventValue(MyApplication.getAppContext(), "unfavorite", "$audioId|$chapterId|$from")
}
