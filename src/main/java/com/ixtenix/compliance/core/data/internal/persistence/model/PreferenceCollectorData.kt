/*
 * Holds a collector id, a payload, a return type and a failure reason, all nullable and defaulting
 * to null, stored in JSON under "t", "p", "rT" and "failReason".
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorData(
    @Json(name = "t")
    val preferenceCollectorId: String? = null,
    @Json(name = "p")
    val payload: PreferenceCollectorPayload? = null,
    @Json(name = "rT")
    val returnType: ReturnType? = null,
    @Json(name = "failReason")
    val failReason: String? = null
)
