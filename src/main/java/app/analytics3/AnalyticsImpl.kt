/*
 * Dispatches analytics events to a listener registry and to a list of external trackers, both
 * handed over by start. Internal events go through an unlimited channel that one coroutine,
 * launched by start, drains into the registry. External events go straight to every tracker, and
 * each rewarded video view also bumps a counter that can trigger an aggregate event.
 */
package app.analytics3

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics.events.RewardedVideoViewEvent
import analytics.events.RewardedVideoViewsEvent
import analytics2.AnalyticsEvent
import app.listeners.ListenerRegistry
import app.provider2.LoggerHolder
import app.storage2.Counter
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory

class AnalyticsImpl(
    private val legacyMapper: LegacyEventMapper,
    private val defaultScope: CoroutineScope,
    private val externalTrackerRepository: Counter,
) : AnalyticsManager {
    private val logger = LoggerHolder.loggerInstance

    /**
     * Set only by start; calling getFirebaseInstanceId, logExternalEvent's coroutine or
     * setCollectionEnabled before start throws UninitializedPropertyAccessException.
     */
    private lateinit var externalTrackers: List<ExternalAnalyticsTracker>
    /**
     * With an unlimited buffer, send never suspends; events sent before start wait in the channel
     * until the collector begins.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    private var eventListener: ListenerRegistry? = null

    internal sealed class Event {
        class LogEvent(val event: AnalyticsEvent) : Event()
        class LogEventIfActive(val event: AnalyticsEvent) : Event()
    }

    /**
     * The cast of the untyped AnalyticsFunctions to a typed function is unchecked, which this
     * suppresses.
     */
    @Suppress("UNCHECKED_CAST")
    override fun start(
        listenerRegistry: ListenerRegistry?,
        externalTrackerList: List<ExternalAnalyticsTracker>,
    ) {
        logger.debug(MarkerFactory.getMarker("Analytics"), "start()")
        logger.debug(
            MarkerFactory.getMarker("Analytics"),
            "externalTrackers: {}",
            externalTrackerList.joinToString(
                transform = AnalyticsFunctions.TrackerSimpleName as (ExternalAnalyticsTracker) -> CharSequence
            ),
        )

        this.eventListener = listenerRegistry
        this.externalTrackers = externalTrackerList

        // Each call to start launches another collector; receiveAsFlow hands every event to only
        // one of them.
        defaultScope.launch {
            eventChannel.receiveAsFlow()
                .collect { event ->
                    // Events arriving while no listener is set are dropped
                    eventListener?.let { listener ->
                        when (event) {
                            is Event.LogEvent -> listener.logEvent(event.event)
                            is Event.LogEventIfActive -> listener.logEventIfActive(event.event)
                        }
                    }
                }
        }
    }

    override fun getFirebaseInstanceId(): String? {
        // Null when no tracker carries the Firebase id.
        val firebase = externalTrackers.firstOrNull {
            it.trackerId == ExternalTrackerId.Firebase
        }
        return firebase?.getFirebaseAppInstanceId()
    }

    override fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent) {
        defaultScope.launch {
            externalTrackers.forEach {
                it.setConfig(externalAnalyticsEvent)
            }
            // If increment returns 5, which is in flushSizes, every tracker also gets
            // RewardedVideoViewsEvent(5); a return of 6 adds nothing.
            if (externalAnalyticsEvent is RewardedVideoViewEvent) {
                val videoViewsByProvider = externalTrackerRepository.increment()
                if (AnalyticsManager.flushSizes.contains(videoViewsByProvider)) {
                    externalTrackers.forEach {
                        it.setConfig(
                            RewardedVideoViewsEvent(videoViewsByProvider)
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike the logging methods, which launch in defaultScope.
     */
    override fun setCollectionEnabled(enabled: Boolean) {
        externalTrackers.forEach {
            it.setEnabled(enabled)
        }
    }

    override fun logEvent(event: AnalyticsEvent) {
        defaultScope.launch {
            eventChannel.send(Event.LogEvent(event))
        }
    }

    /**
     * True once start has run with a non-null registry.
     */
    override val isEnabled: Boolean
        get() = eventListener != null

    /**
     * Null before start or when start got no registry.
     */
    override fun isGroupEnabled(groupId: String): Boolean? {
        return eventListener?.isGroupActive(groupId)
    }

    override fun logEventIfActive(event: AnalyticsEvent) {
        defaultScope.launch {
            eventChannel.send(Event.LogEventIfActive(event))
        }
    }

    /**
     * Logs each UTF-8 JSON encoded event of the array.
     */
    override fun logEvents(eventArray: Array<ByteArray>) {
        // Each element gets its own launch through logEventJson, so one event that fails to parse
        // does not stop the rest.
        eventArray.forEach { bytes ->
            logEventJson(bytes)
        }
    }

    /**
     * Parses a UTF-8 JSON encoded legacy event and queues it for logging.
     */
    override fun logEventJson(event: ByteArray) {
        defaultScope.launch {
            val eventString = String(event, Charsets.UTF_8)
            // The mapper returns null on a parse failure and logs it, so the warning below adds a
            // second line.
            val analyticsEvent = legacyMapper.toEvent(eventString)
            if (analyticsEvent != null) {
                eventChannel.send(Event.LogEvent(analyticsEvent))
            } else {
                logger.warn("Could not translate legacy analytics event")
            }
        }
    }
}
