/*
 * Retrofit endpoint that POSTs a batch of analytics events with caller-supplied query parameters
 * and returns only the HTTP response.
 */
package app.analytics2

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface AnalyticsEventApi {
    @POST("/rest/data/v3/events")
    suspend fun uploadEvents(
        @Body events: List<O7AnalyticsEvent>,
        @QueryMap queryParams: Map<String, String>
    ): Response<Unit>
}
