package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.Purchase
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Purchase verification data implementation.
 */
@JsonClass(generateAdapter = true)
data class PurchaseVerificationDataImpl(
    /**
     * Whether the verify call was evaluated as valid.
     */
    @Json(name = "iV")
    override val isValid: Boolean,
    /**
     * Price of the verified purchase, if any.
     */
    @Json(name = "pP")
    override val purchasePrice: PurchasePriceImpl? = null
) : Purchase.PurchaseVerificationData
