/*
 * Declares a client that runs a ClientRequest with an optional configuration block and either maps
 * the result to a FelisResult of the given class or returns nothing.
 */
package com.ixtenix.felis.core.networking.client

import networking.client.ClientConfigBuilder
import networking.client.FelisResult

interface FelisHttpClient {

    class ClientException : Exception {
        constructor(exception: Throwable) : super(exception)
        constructor(message: String) : super(message)
    }

    suspend fun <T> execute(
        request: ClientRequest,
        clazz: Class<T>,
        configure: (ClientConfigBuilder.() -> Unit)? = null
    ): FelisResult<T>

    suspend fun execute(
        request: ClientRequest,
        configure: (ClientConfigBuilder.() -> Unit)? = null
    )
}
