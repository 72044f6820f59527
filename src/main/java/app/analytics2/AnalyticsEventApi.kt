package app.analytics2

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import hm.Response
import jm.Body
import jm.o_2
import jm.u_2

interface AnalyticsEventApi {
    /**
     * Events are sent as a body with extra query parameters.
     */
    @o_2("/rest/data/v3/events")
    suspend fun uploadEvents(
        @Body events: List<O7AnalyticsEvent>,
        @u_2 queryParams: Map<String, String>
    ): Response<Unit>
}
