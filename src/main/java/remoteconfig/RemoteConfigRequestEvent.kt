/*
 * Builds two remote-config analytics events. The first is a request-start event carrying the
 * library version, the base URL and the elapsed time. The second is an immediate
 * request-download-error-details event in the remote-config-error group. In that error event,
 * param5 holds the base URL followed by the exception's errorDescription. When available, data
 * holds the HTTP error body and status code.
 */
package remoteconfig

import analytics2.AnalyticsEvent
import com.ixtenix.felis.core.networking.client.ClientRequest
import retrofit2.HttpException
import networking.errorDescription

class RemoteConfigRequestEvent : AnalyticsEvent {
    constructor(libraryVersion: String, baseUrl: String, transmitTime: Long?) :
            super(
                groupId = "remote-config",
                eventId = "request-start",
                elapsedTime = transmitTime,
                param3 = 0L,
                param1 = libraryVersion,
                param2 = baseUrl
            )

    constructor(libraryVersion: String, baseUrl: String, exception: Exception) : super(
        groupId = "remote-config-error",
        eventId = "request-download-error-details",
        elapsedTime = null,
        param3 = 0L,
        data = downloadErrorDetails(exception),
        param1 = libraryVersion,
        param5 = baseUrl + ":" + exception.errorDescription(),
        immediate = true
    )

    private companion object {
        // Unwraps a RequestException to its cause; returns null when that cause is not an HttpException or
        // has no q, so data stays empty.
        private fun downloadErrorDetails(e: Exception): String? {
            val cause = if (e is ClientRequest.RequestException) e.cause else e

            return (cause as? HttpException)?.response()?.let {
                // For example, an error body of "not found" with status 404 gives "not found
                // (404)"; a missing body gives "null (404)".
                val code = it.raw().code.toString()
                val message = it.errorBody()?.string()

                "$message ($code)"
            }
        }
    }
}
