/*
 * Thin wrappers over AnalyticsTracker that use the application context, so callers need no Context
 * of their own.
 */
package com.evmeria.android.ilisten.tv.statistics

import com.evmeria.android.common.analytics.AnalyticsTracker
import com.evmeria.android.core.MyApplication

/**
 * Usage events of the Kotlin app's screens, sent through AnalyticsTracker; the values of an event
 * are joined with "|".
 */
object StatisticsReporter {
    fun reportClick(name: String) = AnalyticsTracker.trackEvent(MyApplication.getAppContext(), name)

    /**
     * Null values are dropped before joining, so reportEvent("e", "a", null, "b") sends "a|b".
     */
    fun reportEvent(event: String, vararg values: String?) =
            AnalyticsTracker.trackEventValue(MyApplication.getAppContext(), event, values.filterNotNull().joinToString("|"))

    /**
     * The subject becomes the first value: report("home", "click", "x") sends "home|x" under event
     * "click".
     */
    fun report(subject: String, event: String, vararg values: String?) = reportEvent(event, subject, *values)
}
