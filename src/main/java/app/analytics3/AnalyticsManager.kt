/*
 * Adds start, which hands over the listener registry and external trackers, and flushSizes, the
 * view counts at which AnalyticsImpl sends rewarded-video totals.
 */
package app.analytics3

import app.listeners.ListenerRegistry
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker

interface AnalyticsManager : Analytics {
    fun start(
        listenerRegistry: ListenerRegistry?,
        externalTrackerList: List<ExternalAnalyticsTracker>,
    )

    companion object {
        val flushSizes = listOf(5, 10, 15, 25)
    }
}
