package app.analytics3

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics2.AnalyticsEvent

interface Analytics {
    fun getFirebaseInstanceId(): String?

    fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent)

    fun setCollectionEnabled(enabled: Boolean)

    /**
     * False until the analytics has started with its event listener.
     */
    val isEnabled: Boolean

    fun logEvent(event: AnalyticsEvent)

    /**
     * Null means unknown rather than disabled; the implementation returns null until start()
     * receives a listener registry.
     */
    fun isGroupEnabled(groupId: String): Boolean?

    fun logEventIfActive(event: AnalyticsEvent)

    /**
     * Logs each UTF-8 JSON encoded event of the array.
     */
    fun logEvents(eventArray: Array<ByteArray>)

    /**
     * Logs a single UTF-8 JSON encoded legacy event.
     */
    fun logEventJson(event: ByteArray)

    fun track(event: AnalyticsEvent) = logEvent(event)

    fun track(event: ExternalAnalyticsEvent) = logExternalEvent(event)
}
