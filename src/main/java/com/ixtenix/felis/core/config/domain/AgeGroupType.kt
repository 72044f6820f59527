/*
 * Named age range given by integer minimum and maximum ages.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgeGroupType(
    val id: String,
    val minAge: Int,
    val maxAge: Int
)
