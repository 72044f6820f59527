/*
 * Icon entry mapped from the short JSON keys aId, icU and n; all three are required strings.
 */
package com.ixtenix.engine.ixbenia.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class IxbeNiaIconData(
    @Json(name = "aId")
    var adId: String,
    @Json(name = "icU")
    val iconUrl: String,
    @Json(name = "n")
    val name: String
)
