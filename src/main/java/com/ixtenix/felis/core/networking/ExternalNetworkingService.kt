/*
 * Defines one suspending fetch and the exception that carries an unsuccessful response's code. The
 * fetch takes a method, path, optional JSON body, headers, query params and optional signature
 * input, and returns the body as a stream.
 */
package com.ixtenix.felis.core.networking

import java.io.InputStream

/**
 * Backend requests for modules outside the core (compliance): a path on the discovered backend,
 * with headers, query params and an optional request signature.
 */
interface ExternalNetworkingService {
    enum class HttpMethod { GET, POST }

    /**
     * A response that is not successful, with its HTTP code and message.
     */
    class ExternalNetworkingException(val code: Int, message: String) : Exception(message)

    suspend fun fetch(
        method: HttpMethod,
        path: String,
        jsonBody: String?,
        headers: Map<String, String>,
        queryParams: Map<String, String>,
        signatureMagic: String?,
    ): InputStream
}
