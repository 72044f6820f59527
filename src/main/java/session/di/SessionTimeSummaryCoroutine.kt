package session.di

import com.ixtenix.felis.core.session.SessionImpl
import com.ixtenix.felis.core.session.analytics.SessionAnalyticsEvents
import org.slf4j.MarkerFactory

/** Logs the session time summary analytics event. */
internal fun logTimeSummaryAnalyticsEvent(
    session: SessionImpl,
    data: SessionAnalyticsEvents.TimeSummary.TimeSummaryData,
) {
    // The data is serialized to JSON as TimeSummaryData before it is wrapped in the event.
    session.analytics.logEventIfActive(
        SessionAnalyticsEvents.TimeSummary(
            session.jsonParser.toJson(
                SessionAnalyticsEvents.TimeSummary.TimeSummaryData::class.java,
                data,
            )
        )
    )
    // Only reads the logger, the marker and the data text; no message is written.
    session.logger
    MarkerFactory.getMarker("Session")
    data.toString()
}
