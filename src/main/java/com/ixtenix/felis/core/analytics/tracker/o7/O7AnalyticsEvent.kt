package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Serialization goes through the generated O7AnalyticsEventJsonAdapter, so the JSON names here
 * must match the keys that adapter reads and writes.
 */
@JsonClass(generateAdapter = true)
data class O7AnalyticsEvent(
    @field:Json(name = "seqNum") var sequenceNumber: Int = 0,
    @field:Json(name = "gid") val groupId: String,
    @field:Json(name = "eid") val eventId: String,
    @field:Json(name = "rts") val timeStamp: Long?,
    @field:Json(name = "p1") val param1: String?,
    @field:Json(name = "p2") val param2: String?,
    @field:Json(name = "p3") val param3: Long?,
    @field:Json(name = "p4") val param4: Long?,
    @field:Json(name = "p5") val param5: String?,
    @field:Json(name = "data") val data: String?,
    @field:Json(name = "reportingId") val reportingId: String?,
    @field:Json(name = "res") val elapsedTime: Long?,
    @field:Json(name = "appVersion") val appVersion: String,
    @field:Json(name = "sid") val sessionId: Long,
    @field:Json(name = "usid") val engineSessionId: Long?,
    @field:Json(name = "wifi") val network: Int,
    @field:Json(name = "rtzo") val timeZoneOffset: Int,
    @field:Json(name = "oDE") val isOnDemand: Boolean?,
    @field:Json(name = "immediate") @Transient val immediate: Boolean = false,
) {
    /**
     * This is empty so that companion extension functions can be declared on O7AnalyticsEvent.
     */
    companion object
}
