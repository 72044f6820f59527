/*
 * Contract for an analytics tracker loaded with an Android Context, identified by an id,
 * configured with an event, and switched on or off.
 */
package com.ixtenix.felis.core.analytics.tracker.external

import android.content.Context
import app.callbacks.Loader
import analytics.events.AnalyticsEvent

interface ExternalAnalyticsTracker : Loader<Context> {
    val trackerId: ExternalTrackerId
    fun setConfig(configuration: AnalyticsEvent)
    fun setEnabled(enabled: Boolean)
    /**
     * Defaults to null, so an implementer overrides it only when it has an instance id to report.
     */
    fun getFirebaseAppInstanceId(): String? = null
}
