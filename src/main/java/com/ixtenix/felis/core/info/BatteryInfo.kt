/*
 * Carries a battery level and a charging flag, which Moshi reads and writes as JSON.
 */
package com.ixtenix.felis.core.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatteryInfo(
        @Json(name = "level")
        val level: Int,

        @Json(name = "charging")
        val charging: Boolean
)
