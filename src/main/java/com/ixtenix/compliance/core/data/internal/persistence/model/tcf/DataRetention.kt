package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Retention values: a standard one plus ones keyed by purpose and by special purpose.
 */
@JsonClass(generateAdapter = true)
data class DataRetention(
    @Json(name = "stdRetention") val stdRetention: Int?,
    @Json(name = "purposes") val purposes: Map<String, Int> = emptyMap(),
    @Json(name = "specialPurposes") val specialPurposes: Map<String, Int> = emptyMap(),
)
