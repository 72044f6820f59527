/*
 * Holds one stored subject preference under the JSON keys v, t and r: a version, a Long timestamp
 * and an optional result map that can be replaced.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubjectPreference(
    @Json(name = "v") val version: String,
    @Json(name = "t") val timestamp: Long,
    @Json(name = "r") var result: Map<String, Any>? = null
) {
    override fun toString(): String {
        return "SubjectPreference(version=$version, timestamp=$timestamp, result=$result)"
    }
}
