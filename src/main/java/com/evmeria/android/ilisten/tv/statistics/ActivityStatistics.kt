/*
 * Thin forwarders that pass an activity's resume and pause events to AnalyticsTracker; they hold
 * no state of their own.
 */
package com.evmeria.android.ilisten.tv.statistics

import android.app.Activity
import com.evmeria.android.common.analytics.AnalyticsTracker

/** Screen time of each activity. */
object ActivityStatistics {
    fun onResume(activity: Activity) = AnalyticsTracker.trackResume(activity)

    fun onPause(activity: Activity) = AnalyticsTracker.trackPause(activity)
}
