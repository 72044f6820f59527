/*
 * Adds up milliseconds from SystemClock.elapsedRealtime into elapsedTime over start/stop pairs;
 * startRealtime is transient and not serialized.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Tracker(@Json(name = "elapsedTime") var elapsedTime: Long = 0L) {

    @Transient
    var startRealtime: Long = SystemClock.elapsedRealtime()

    open fun start() {
        startRealtime = SystemClock.elapsedRealtime()
    }

    open fun stop() {
        // Measures from the latest start, or from construction if none; repeated stops recount
        // that span.
        elapsedTime += SystemClock.elapsedRealtime() - startRealtime
    }

    override fun toString(): String {
        return "elapsedTime=${elapsedTime}"
    }
}
