package events

import analytics2.AnalyticsEvent

/**
 * Hot start of the app: the time it slept before this session and how long the session lasted.
 */
class ScreenEvent(sleepMs: Long, sessionSeconds: Long) : AnalyticsEvent(
    groupId = "session-devel",
    eventId = "hot-start",
    param3 = sleepMs,
    param4 = sessionSeconds,
)
