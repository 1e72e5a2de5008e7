/*
 * Forwards analytics events, with or without a value, to AnalyticsTracker, using the context each
 * caller passes in.
 */
package com.evmeria.android.ilisten.tv.analytics

import android.content.Context
import com.evmeria.android.common.analytics.AnalyticsTracker

object Analytics {
    fun track(context: Context, event: String) = AnalyticsTracker.trackEvent(context, event)

    fun track(context: Context, event: String, value: String) = AnalyticsTracker.trackEventValue(context, event, value)
}
