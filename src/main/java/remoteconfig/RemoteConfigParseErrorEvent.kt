/*
 * Builds the immediate request-parse-error remote-config event, with param3 set to 1 and the
 * library version, elapsed time and base URL joined to the exception's text.
 */
package remoteconfig

import analytics2.AnalyticsEvent

class RemoteConfigParseErrorEvent(
    libraryVersion: String,
    baseUrl: String,
    exception: Exception,
    transmitTime: Long?
) : AnalyticsEvent(
    groupId = "remote-config",
    eventId = "request-parse-error",
    elapsedTime = transmitTime,
    param3 = 1L,
    data = null,
    param1 = libraryVersion,
    param5 = baseUrl + ":" + exception,
    immediate = true
)
