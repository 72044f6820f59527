package app.volume

import analytics2.AnalyticsEvent

/**
 * Primary constructor records a volume level; startTime is the offset from session start, not a
 * wall-clock time.
 */
class VolumeEvent(
    startTime: Long,
    value: Long,
): AnalyticsEvent(
    "volume", "volume-level",
    startAt = startTime,
    important = false,
    value = value,
    visibleAtStart = true
) {
    constructor(deviceId: String?, sessionId: String) : super(
        "notification-remote", "send",
        sessionId = sessionId,
        deviceId = deviceId
    )

    /**
     * Unlike the volume event, this one is marked important and carries the session start time.
     */
    constructor(startTime: Long?, sessionStartTime: Long?) : super(
        "session-devel", "new-session",
        startAt = startTime,
        important = true,
        sessionStartTime = sessionStartTime,
        visibleAtStart = true
    )

    constructor(gameId: String, activityId: String, sessionStartTime: Long) : super(
        "vg", "enter", gameId = gameId,
        activityId = activityId,
        sessionStartTime = sessionStartTime,
    )

}
