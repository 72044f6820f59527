package app.notification

import analytics.Analytics
import analytics2.AnalyticsEvent

/** Analytics.send(event), the form the notification presenter calls: logs the event. */
internal fun Analytics.send(event: AnalyticsEvent) = logEvent(event)
