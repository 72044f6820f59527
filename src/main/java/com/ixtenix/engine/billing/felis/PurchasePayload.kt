/*
 * Jackson serializes typeId as "t" and configJson as "c" through getter annotations.
 */
package com.ixtenix.engine.billing.felis

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class PurchasePayload(
    @get:JsonProperty("t") val typeId: String,
    @get:JsonProperty("c") val configJson: String
)
