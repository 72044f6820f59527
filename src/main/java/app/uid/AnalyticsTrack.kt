package app.uid

import app.analytics3.Analytics
import analytics2.AnalyticsEvent

/** Analytics.track(event), the form the uid readers call: logs the event. */
internal fun Analytics.track(event: AnalyticsEvent) = logEvent(event)
