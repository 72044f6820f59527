/*
 * Accumulates per-session figures: source and url strings, a mutable set of unique video strings,
 * a completed-video count and total play time, on top of Tracker's elapsed time; the set drops
 * repeated additions.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Session(
        @Json(name = "source") var source: String? = null,
        @Json(name = "url") var url: String? = null,
        @Json(name = "uniqueVideos") var uniqueVideos: MutableSet<String> = mutableSetOf(),
        @Json(name = "completedVideos") var completedVideos: Long = 0L,
        @Json(name = "totalPlayTime") var totalPlayTime: Long = 0L
) : Tracker() {
    override fun toString(): String {
        return "Session(${super.toString()}, source=$source, uniqueVideos=$uniqueVideos, completedVideos=$completedVideos, totalPlayTime=$totalPlayTime)"
    }
}
