/*
 * Holds one analytics record in the shape it takes in JSON, with each property mapped to a short
 * wire key such as gid or sid.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class O7AnalyticsEvent(
    @JvmField @field:Json(name = "seqNum") var sequenceNumber: Int = 0,
    @JvmField @field:Json(name = "gid") val groupId: String,
    @JvmField @field:Json(name = "eid") val eventId: String,
    @JvmField @field:Json(name = "rts") val timeStamp: Long?,
    @JvmField @field:Json(name = "p1") val param1: String?,
    @JvmField @field:Json(name = "p2") val param2: String?,
    @JvmField @field:Json(name = "p3") val param3: Long?,
    @JvmField @field:Json(name = "p4") val param4: Long?,
    @JvmField @field:Json(name = "p5") val param5: String?,
    @JvmField @field:Json(name = "data") val data: String?,
    @JvmField @field:Json(name = "reportingId") val reportingId: String?,
    @JvmField @field:Json(name = "res") val elapsedTime: Long?,
    @JvmField @field:Json(name = "appVersion") val appVersion: String,
    @JvmField @field:Json(name = "sid") val sessionId: Long,
    @JvmField @field:Json(name = "usid") val engineSessionId: Long?,
    @JvmField @field:Json(name = "wifi") val network: Int,
    @JvmField @field:Json(name = "rtzo") val timeZoneOffset: Int,
    @JvmField @field:Json(name = "oDE") val isOnDemand: Boolean?,
    @JvmField @field:Json(name = "immediate") @Transient val immediate: Boolean = false,
) {
    companion object
}
