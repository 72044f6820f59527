package remoteconfig

import analytics2.AnalyticsEvent

/**
 * Parse failure after transfer: success stays true because the download worked; the error text is
 * baseUrl, a colon and the exception's toString.
 */
class RemoteConfigParseErrorEvent(
    libraryVersion: String,
    baseUrl: String,
    exception: Exception,
    transmitTime: Long?
) : AnalyticsEvent(
    topic = "remote-config",
    type = "request-parse-error",
    startAt = 0L,
    duration = transmitTime,
    success = true,
    url = null,
    data = null,
    libVersion = libraryVersion,
    error = baseUrl + ":" + exception,
    isCritical = true
)
