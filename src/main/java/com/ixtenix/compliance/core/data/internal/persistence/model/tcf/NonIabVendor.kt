/*
 * Moshi model of a vendor record with an id, a name, a consent flag and an optional timestamp;
 * consent defaults to false when absent.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonIabVendor(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "consent") val consent: Boolean = false,
    @Json(name = "timestamp") val timestamp: Long?,
)
