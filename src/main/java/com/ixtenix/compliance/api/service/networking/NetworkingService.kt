/*
 * Declares one suspending HTTP fetch that returns the response body as a stream, or null.
 */
package com.ixtenix.compliance.api.service.networking

import app.error.HttpMethod
import java.io.InputStream

interface NetworkingService {

    suspend fun fetch(
        method: HttpMethod,
        url: String,
        body: String? = null,
        headers: Map<String, String> = mapOf(),
        params: Map<String, String> = mapOf(),
        domain: String? = null
    ): InputStream?
}
