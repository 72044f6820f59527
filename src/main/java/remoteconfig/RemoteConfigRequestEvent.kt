package remoteconfig

import analytics2.AnalyticsEvent
import com.ixtenix.felis.core.networking.client.ClientRequest
import hm.k_2
import networking.ErrorUtils

/**
 * The first constructor marks a request start; the second records download failure details for the
 * error topic.
 */
class RemoteConfigRequestEvent : AnalyticsEvent {
    constructor(libraryVersion: String, baseUrl: String, transmitTime: Long?) :
            super(
                topic = "remote-config",
                type = "request-start",
                startAt = 0L,
                duration = transmitTime,
                success = false,
                url = null,
                libVersion = libraryVersion,
                baseUrl = baseUrl
            )

    constructor(libraryVersion: String, baseUrl: String, exception: Exception) : super(
        topic = "remote-config-error",
        type = "request-download-error-details",
        startAt = 0L,
        duration = null,
        success = false,
        url = null,
        data = downloadErrorDetails(exception),
        libVersion = libraryVersion,
        error = baseUrl + ":" + ErrorUtils.errorDescription(exception),
        isCritical = true
    )

    private companion object {
        // Unwraps a RequestException to its cause; returns null when that cause is not a k_2 or
        // has no q, so data stays empty.
        private fun downloadErrorDetails(e: Exception): String? {
            val cause = if (e is ClientRequest.RequestException) e.cause else e

            return (cause as? k_2)?.q?.let {
                val code = it.a.t.toString()
                val message = it.c?.e()

                "$message ($code)"
            }
        }
    }
}
