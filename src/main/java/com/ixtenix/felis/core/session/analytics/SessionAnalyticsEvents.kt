/*
 * Declares the time-summary analytics event, sent as group "session-devel", event "time-summary"
 * with a ready-made data string, plus a record of eight Long timings mapped to JSON under the
 * listed keys.
 */
package com.ixtenix.felis.core.session.analytics

import analytics2.AnalyticsEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

internal class SessionAnalyticsEvents {
//region time summary analytics data section

class TimeSummary(
    data: String
) : AnalyticsEvent(
    groupId = "session-devel",
    eventId = "time-summary",
    data = data
) {

    /**
     * The adapter in this package requires all eight keys when reading.
     */
    @JsonClass(generateAdapter = true)
    data class TimeSummaryData(
        @Json(name = "session") val session: Long,
        @Json(name = "video") val video: Long,
        @Json(name = "interstitial") val interstitial: Long,
        @Json(name = "ixbeNia") val ixbeNia: Long,
        @Json(name = "videoGallery") val videoGallery: Long,
        @Json(name = "crossPromo") val crossPromo: Long,
        @Json(name = "gameplay") val gameplay: Long,
        @Json(name = "splashAd") val splashAd: Long
    )
}
//endregion
}
