/*
 * Holds the tracking state kept for one video: the @Json properties map to the listed keys, while
 * the @Transient ones are left out of JSON and come back at their defaults after reading. Every
 * property is a constructor var, so the generated equals and hashCode include the transient ones
 * and change whenever any property is mutated.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use a generated adapter class for Video rather than
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class Video(
    @Json(name = "id")
    var videoId: String? = null,

    @Json(name = "duration")
    var duration: Long = 0,

    @Json(name = "secondsWatched")
    var secondsWatched: Long = 0,

    @Json(name = "maxPointsSeen")
    var maxPointsSeen: MutableSet<Int> = mutableSetOf(),

    // Transient fields


    @Transient
    var lastPosition: Long = Long.MAX_VALUE,

    @Transient
    var playlistId: String? = null,

    @Transient
    var playSource: VideoGalleryTracker.VideoSelectionSource = VideoGalleryTracker.VideoSelectionSource.PlayButton,

    @Transient
    var previousVideoId: String? = null,


    @Json(name = "playEventSent")
    var playEventSent: Boolean = false,

    @Json(name = "finishEventSent")
    var finishEventSent: Boolean = false,

    @Json(name = "completeEventSent")
    var completeEventSent: Boolean = false,

    @Transient
    var isPlaying: Boolean = false
) {
    /**
     * Replaces the generated text so that videoId is shown under the label id, matching its JSON
     * key.
     */
    override fun toString(): String {
        return "Video(id=$videoId, duration=$duration, secondsWatched=$secondsWatched, " +
            "maxPointsSeen=$maxPointsSeen, lastPosition=$lastPosition, playlistId=$playlistId, " +
            "playSource=$playSource,previousVideoId=$previousVideoId, playEventSent=$playEventSent, " +
            "finishEventSent=$finishEventSent, completeEventSent=$completeEventSent, isPlaying=$isPlaying)"
    }
}
