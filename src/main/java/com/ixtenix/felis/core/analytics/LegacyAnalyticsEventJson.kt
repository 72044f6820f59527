/*
 * Moshi model of one legacy analytics event with a generated adapter: gid and eid must be present
 * and non-null, the Long and String fields default to null when absent, and oDE is read through
 * the ForceToBoolean qualifier and defaults to false.
 */
package com.ixtenix.felis.core.analytics

import com.ixtenix.felis.core.networking.util.ForceToBoolean
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegacyAnalyticsEventJson(
    @field:Json(name = "gid")
    val gid: String,
    @field:Json(name = "eid")
    val eid: String,
    @field:Json(name = "rts")
    val rts: Long? = null,
    @field:Json(name = "res")
    val res: Long? = null,
    @field:Json(name = "usid")
    val usid: Long? = null,
    @field:Json(name = "data")
    val data: String? = null,
    @field:Json(name = "p1")
    val p1: String? = null,
    @field:Json(name = "p2")
    val p2: String? = null,
    @field:Json(name = "p3")
    val p3: Long? = null,
    @field:Json(name = "p4")
    val p4: Long? = null,
    @field:Json(name = "p5")
    val p5: String? = null,
    @ForceToBoolean
    @field:Json(name = "oDE")
    val ode: Boolean = false
)
