/*
 * Declares an analytics event logger, also a Loader of Context, that checks group activity and can
 * send at once.
 */
package app.listeners

import android.content.Context
import analytics2.AnalyticsEvent
import app.callbacks.Loader

interface ListenerRegistry : Loader<Context> {
    fun logEvent(event: AnalyticsEvent)
    fun isGroupActive(groupId: String): Boolean
    fun logEventIfActive(event: AnalyticsEvent)
    fun sendImmediate()
}
