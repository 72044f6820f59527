/*
 * Age bracket with an id and integer bounds, all three required when decoded from JSON.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgeGroupTypeData(
    @Json(name = "id") val id: String,
    @Json(name = "minAge") val minAge: Int,
    @Json(name = "maxAge") val maxAge: Int,
)
