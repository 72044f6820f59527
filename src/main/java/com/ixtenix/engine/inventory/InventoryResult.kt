/*
 * Moshi-mapped inventory outcome: a required result string, with provider and reward null when
 * absent.
 */
package com.ixtenix.engine.inventory

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InventoryResult(
    @Json(name = "result")
    val result: String,
    @Json(name = "adProvider")
    val adProvider: String? = null,
    @Json(name = "reward")
    val reward: Boolean? = null
)
