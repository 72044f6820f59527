/*
 * Holds a list of age groups and a list of anti-addiction modes.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddiction(
    val ageGroupType: List<AgeGroupType>,
    val modes: List<AntiAddictionMode>,
)
