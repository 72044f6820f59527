/*
 * Holds an ad type, a mid-roll count and pre-roll and post-roll flags on top of the elapsed time
 * inherited from Tracker; AdsJsonAdapter reads and writes it as JSON.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Ads(
        @Json(name = "type") var type: String? = null,
        @Json(name = "midRolls") var midRolls: Long = 0L,
        @Json(name = "preRoll") var preRoll: Boolean = false,
        @Json(name = "postRoll") var postRoll: Boolean = false

) : Tracker() {

    override fun toString(): String {
        return "Ad(${super.toString()}, type=$type, preRoll=$preRoll, midRolls=$midRolls, postRoll=$postRoll)"
    }
}
