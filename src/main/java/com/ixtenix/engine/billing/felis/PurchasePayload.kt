package com.ixtenix.engine.billing.felis

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * Serialized under the short keys "t" and "c"; renaming a property leaves the wire format
 * unchanged, but changing a key breaks existing payloads.
 */
@Keep
data class PurchasePayload(
    @get:JsonKey("t") val typeId: String,
    @get:JsonKey("c") val configJson: String
)
