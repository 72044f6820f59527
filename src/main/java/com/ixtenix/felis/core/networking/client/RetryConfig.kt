/*
 * Holds one request's fixed retry settings plus an optional listener, which receives the number
 * and error of each failed attempt.
 */
package com.ixtenix.felis.core.networking.client

/**
 * Retry settings of a request (also called retry policy or retry options by its callers): the
 * delay starts at initDelay and doubles up to maxDelay, for at most maxRetries attempts.
 */
class RetryConfig(
    val enabled: Boolean,
    val initDelay: Long,
    val maxDelay: Long,
    val maxRetries: Int,
    val waitForConnectivity: Boolean,
    val listener: Listener?,
) {
    /**
     * Told of each failed attempt.
     */
    interface Listener {
        fun onRetry(attempt: Int, e: ClientRequest.RequestException)
    }
}
