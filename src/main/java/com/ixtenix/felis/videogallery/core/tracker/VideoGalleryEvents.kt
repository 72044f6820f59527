/*
 * Defines the video gallery's analytics events. Finish maps its arguments onto AnalyticsEvent's
 * positional fields under "vg-video" and "finish". FinishData holds the ad counts and
 * unique-seconds count, which reach the event as JSON text in data.
 */
package com.ixtenix.felis.videogallery.core.tracker

import analytics2.AnalyticsEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class VideoGalleryEvents {

    class Finish(secondsWatched: Long,
                 endReason: String,
                 videoId: String,
                 sequence: Long,
                 duration: Long,
                 completed: String,
                 data: String) : AnalyticsEvent("vg-video", "finish", param3 = secondsWatched, param1 = endReason, param2 = videoId, sequence = sequence, elapsedTime = duration, param5 = completed, data = data) {

        @JsonClass(generateAdapter = true)
        data class FinishData(
                @Json(name = "pre-rolls") val preRolls: Long,
                @Json(name = "mid-rolls") val midRolls: Long,
                @Json(name = "post-roll") val postRoll: Long,
                @Json(name = "uniqueVideoSecondsPlayed") val uniqueVideoSecondsPlayed: Long)
    }

}
