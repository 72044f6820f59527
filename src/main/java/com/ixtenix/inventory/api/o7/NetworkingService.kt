/*
 * Suspending network call contract: a method, a URL, an optional body, headers, query parameters
 * and a tag go in, and a possibly null InputStream comes out.
 */
package com.ixtenix.inventory.api.o7

import app.error.HttpMethod
import java.io.InputStream

interface NetworkingService {

    suspend fun fetch(
        method: HttpMethod,
        url: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
        networkingTag: String? = null
    ): InputStream?
}
