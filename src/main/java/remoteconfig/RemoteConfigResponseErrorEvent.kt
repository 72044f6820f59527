package remoteconfig

import analytics2.AnalyticsEvent
import networking.ErrorUtils

/**
 * The first constructor reports parse failures with the full stack trace and the raw data; the
 * second reports download failures with only a short error description.
 */
class RemoteConfigResponseErrorEvent : AnalyticsEvent {
    constructor (
        libraryVersion: String,
        baseUrl: String,
        exception: Exception,
        data: String
    ) : super(
        topic = "remote-config-error",
        type = "request-parse-error-details",
        startAt = 0L,
        duration = null,
        success = false,
        url = null,
        data = data,
        libVersion = libraryVersion,
        error = baseUrl + ":" + ErrorUtils.stackTraceString(exception),
        isCritical = true
    )

    constructor(
        libraryVersion: String,
        baseUrl: String,
        exception: Exception,
        transmitTime: Long?
    ) : super(
        topic = "remote-config",
        type = "request-download-error",
        startAt = 0L,
        duration = transmitTime,
        success = true,
        url = null,
        data = null,
        libVersion = libraryVersion,
        error = baseUrl + ":" + ErrorUtils.errorDescription(exception),
        isCritical = true
    )

}
