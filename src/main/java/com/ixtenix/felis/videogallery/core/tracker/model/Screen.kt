/*
 * Records a current and a previous VideoGalleryTracker.Screen, both nullable and null by default,
 * alongside the elapsed time inherited from Tracker; ScreenJsonAdapter handles its JSON form.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Screen(
        @Json(name = "current") var current: VideoGalleryTracker.Screen? = null,
        @Json(name = "previous") var previous: VideoGalleryTracker.Screen? = null
) : Tracker() {
    override fun toString(): String {
        return "Screen(${super.toString()}, current=$current, previous=$previous)"
    }
}
