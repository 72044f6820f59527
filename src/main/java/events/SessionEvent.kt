package events

import analytics2.AnalyticsEvent

/**
 * A new session began: how long the previous one lasted and how many days passed since it ended
 * (both null for the first session, or when the previous one was never ended).
 */
class SessionEvent(sessionDuration: Long?, daysSinceLast: Long?) : AnalyticsEvent(
    groupId = "session",
    eventId = "new-session",
    elapsedTime = sessionDuration,
    param3 = daysSinceLast,
    alwaysEnabled = true,
)
