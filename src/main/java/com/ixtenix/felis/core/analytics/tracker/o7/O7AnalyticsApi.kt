/*
 * Retrofit call that posts analytics events to a caller-given URL and returns the raw response
 * body.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface O7AnalyticsApi {

    /**
     * force is sent as query parameter f and is false by default.
     */
    @POST
    suspend fun postEvents(
        @Url
        path: String,
        @Query("f")
        force: Boolean = false,
        @QueryMap
        queryParams: Map<String, String>,
        @Body
        events: List<@JvmSuppressWildcards O7AnalyticsEvent>
    ): ResponseBody
}
