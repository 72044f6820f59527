/*
 * Builds two immediate error events. The first is request-parse-error-details in the
 * remote-config-error group; it keeps the response data and the exception's full stack trace text.
 * The second is request-download-error in the remote-config group. It carries the elapsed time, a
 * param3 of 1 and the exception's errorDescription instead.
 */
package remoteconfig

import analytics2.AnalyticsEvent
import networking.errorDescription
import networking.stackTraceString

class RemoteConfigResponseErrorEvent : AnalyticsEvent {
    constructor (
        libraryVersion: String,
        baseUrl: String,
        exception: Exception,
        data: String
    ) : super(
        groupId = "remote-config-error",
        eventId = "request-parse-error-details",
        elapsedTime = null,
        param3 = 0L,
        data = data,
        param1 = libraryVersion,
        param5 = baseUrl + ":" + exception.stackTraceString(),
        immediate = true
    )

    constructor(
        libraryVersion: String,
        baseUrl: String,
        exception: Exception,
        transmitTime: Long?
    ) : super(
        groupId = "remote-config",
        eventId = "request-download-error",
        elapsedTime = transmitTime,
        param3 = 1L,
        data = null,
        param1 = libraryVersion,
        param5 = baseUrl + ":" + exception.errorDescription(),
        immediate = true
    )

}
