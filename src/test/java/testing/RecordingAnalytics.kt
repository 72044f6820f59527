/*
 * Records what the app logs instead of sending it: logEvent and logEventIfActive both append to
 * events, and logExternalEvent appends to externalEvents, so a test asserts on those lists
 * afterwards. Every other call is dropped or answers a fixed value: collection is enabled, every
 * group is on and there is no instance id.
 */
package testing

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics2.AnalyticsEvent
import app.analytics3.Analytics

/** The app's Analytics for tests: records the events logged (also the ones logged if active) and the external ones. */
class RecordingAnalytics : Analytics {
    val events = mutableListOf<AnalyticsEvent>()
    val externalEvents = mutableListOf<ExternalAnalyticsEvent>()

    override fun getFirebaseInstanceId(): String? = null
    override fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent) { externalEvents += externalAnalyticsEvent }
    override fun setCollectionEnabled(enabled: Boolean) = Unit
    override val isEnabled = true
    override fun logEvent(event: AnalyticsEvent) { events += event }
    override fun isGroupEnabled(groupId: String): Boolean? = true
    /**
     * Recorded unconditionally, the same as logEvent, with no check of whether anything is active.
     */
    override fun logEventIfActive(event: AnalyticsEvent) { events += event }
    /**
     * Byte-array events are dropped, so they never show up in events.
     */
    override fun logEvents(eventArray: Array<ByteArray>) = Unit
    override fun logEventJson(event: ByteArray) = Unit
}
