package app.listeners

import android.content.Context
import analytics2.AnalyticsEvent
import app.callbacks.Loader

/**
 * A Loader of Context that also holds AnalyticsEvent listeners.
 */
interface ListenerRegistry : Loader<Context> {
    fun addListener(listener: AnalyticsEvent)
    fun isFeatureEnabled(feature: String): Boolean
    fun removeListener(listener: AnalyticsEvent)
}
