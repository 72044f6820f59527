package com.ixtenix.felis.core.analytics.tracker.o7

import kh.g0_2
import zi.a_2
import zi.o_2
import zi.t_2
import zi.u_2
import zi.y

/**
 * Retrofit-style API that posts a batch of analytics events.
 */
internal interface O7AnalyticsApi {

    @o_2
    suspend fun postEvents(
        @y
        path: String,
        @t_2("f")
        force: Boolean = false,
        @u_2
        headers: Map<String, String>,
        @a_2
        events: List<@JvmSuppressWildcards O7AnalyticsEvent>
    ): g0_2
}
