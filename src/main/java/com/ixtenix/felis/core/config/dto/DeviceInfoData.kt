/*
 * Holds device settings read from short JSON keys. The two object-valued fields default to null
 * when absent. The string and boolean fields have no default, so a caller must pass them, though
 * each may be null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfoData(
        @Json(name = "dOI") val displayObstructionsInfo: DisplayObstructionsInfoData? = null,
        @Json(name = "dNs") val disableNotifications: String?,
        @Json(name = "sBEs") val batchBigQueryEvents: Boolean?,
        @Json(name = "aWD") val anrWatchDog: AnrWatchDogData? = null,
)
