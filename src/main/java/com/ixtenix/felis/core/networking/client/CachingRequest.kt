/*
 * Adapts a Retrofit call with a raw response body into a ClientRequest. fetch runs the call
 * synchronously and turns thrown errors and unsuccessful responses into RequestException. On
 * success it returns the body text and a cache lifetime taken from the Cache-Control max-age.
 * buildUrl reports the request URL, adding the common query parameters only when the host is
 * localhost.
 */
package com.ixtenix.felis.core.networking.client

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import java.util.concurrent.TimeUnit
import networking.client.TaskResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

internal class CachingRequest(private var call: Call<ResponseBody>) : ClientRequest {

    override suspend fun fetch(): TaskResult? {
        val responseResult = runCatching {
            // A Retrofit Call can be executed only once, so a repeated fetch clones it and keeps
            // the clone in call.
            if (call.isExecuted) {
                call = call.clone()
            }
            return@runCatching call.execute()
        }
        responseResult.exceptionOrNull()?.also {
            throw ClientRequest.RequestException(it)
        }

        val response = responseResult.getOrThrow()
        if (!response.isSuccessful) {
            throw ClientRequest.RequestException(
                response.raw().code,
                response.errorBody()?.string().toString()
            )
        }

        // max-age is in seconds, so "public, max-age=60" gives 60000 ms; a missing header, a
        // missing directive or an unparsable number gives 0.
        response.raw().headers["Cache-Control"].also { cacheControl ->
            return TaskResult(
                data = response.body()?.string(),
                maxCacheTime = TimeUnit.SECONDS.toMillis(
                    MAX_AGE_PATTERN.find(cacheControl.orEmpty())?.groups?.get(1)?.value?.toLongOrNull()
                        ?: 0L
                )
            )
        }
    }

    override fun buildUrl(commonQueryParamsProvider: CommonQueryParamsProvider): String {
        val url = call.request().url
        return if (url.host == "localhost") {
            val httpUrlBuilder = url.newBuilder()
            // The provider's parameters are appended first, and then every s and t parameter is
            // removed, including any that were already on the URL.
            commonQueryParamsProvider.buildQueryParams(null, "").forEach { (k, v) ->
                httpUrlBuilder.addQueryParameter(k, v.toString())
            }
            httpUrlBuilder.removeAllQueryParameters("s")
            httpUrlBuilder.removeAllQueryParameters("t")
            httpUrlBuilder.build().toString()
        } else {
            url.toString()
        }
    }

    companion object {
        private val MAX_AGE_PATTERN = "max-age=([0-9]+)".toRegex()
    }
}
