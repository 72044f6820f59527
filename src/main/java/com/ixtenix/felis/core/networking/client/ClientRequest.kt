/*
 * Defines a request that can be fetched into a TaskResult and can report its URL, along with the
 * RequestException that signals a failed fetch.
 */
package com.ixtenix.felis.core.networking.client

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import networking.client.TaskResult

interface ClientRequest {

    @Throws(RequestException::class)
    suspend fun fetch(): TaskResult?

    fun buildUrl(commonQueryParamsProvider: CommonQueryParamsProvider): String

    open class RequestException : Exception {

        /**
         * This is set only by the status-code constructor and stays null for failures that carry
         * only a message or a cause.
         */
        var statusCode: Int? = null

        internal constructor(statusCode: Int, message: String) : super(message) {
            this.statusCode = statusCode
        }

        internal constructor(message: String, exception: Throwable? = null) : super(message, exception)
        internal constructor(cause: Throwable) : super(cause.message, cause)
    }
}
