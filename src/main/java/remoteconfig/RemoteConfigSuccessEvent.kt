/*
 * Builds the immediate request-ok remote-config event, with param3 set to 1 and the library
 * version, base URL and elapsed time.
 */
package remoteconfig

import analytics2.AnalyticsEvent

class RemoteConfigSuccessEvent(
    libraryVersion: String,
    baseUrl: String,
    transmitTime: Long?
) : AnalyticsEvent(
    groupId = "remote-config",
    eventId = "request-ok",
    elapsedTime = transmitTime,
    param3 = 1L,
    data = null,
    param1 = libraryVersion,
    param2 = baseUrl,
    immediate = true
)
