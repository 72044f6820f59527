/*
 * Builds analytics events: each constructor passes a fixed category and action pair to
 * AnalyticsEvent and maps its arguments onto named base parameters.
 */
package app.volume

import analytics2.AnalyticsEvent

class VolumeEvent : AnalyticsEvent {
    /**
     * VolumeTrigger calls this with the milliseconds since session start and the volume
     * percentage, which goes into param3.
     */
    constructor(
    startTime: Long,
    value: Long,
    ): super(
    "volume", "volume-level",
    elapsedTime = startTime,
    alwaysEnabled = false,
    param3 = value
    )

    constructor(deviceId: String?, sessionId: String) : super(
        "notification-remote", "send",
        data = sessionId,
        param1 = deviceId
    )

    constructor(startTime: Long?, sessionStartTime: Long?) : super(
        "session-devel", "new-session",
        elapsedTime = startTime,
        alwaysEnabled = true,
        param4 = sessionStartTime
    )

    constructor(gameId: String?, activityId: String?, sessionStartTime: Long) : super(
        "vg", "enter", param1 = gameId,
        param2 = activityId,
        param4 = sessionStartTime,
    )

}
