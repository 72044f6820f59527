package remoteconfig

import analytics2.AnalyticsEvent

/**
 * A successful fetch, carrying the transmit time as duration and flagged critical.
 */
class RemoteConfigSuccessEvent(
    libraryVersion: String,
    baseUrl: String,
    transmitTime: Long?
) : AnalyticsEvent(
    topic = "remote-config",
    type = "request-ok",
    startAt = 0L,
    duration = transmitTime,
    success = true,
    url = null,
    data = null,
    libVersion = libraryVersion,
    baseUrl = baseUrl,
    isCritical = true
)
