package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.Purchase
import gj.Json
import gj.JsonClass

/**
 * Purchase verification data implementation.
 */
@JsonClass(generateAdapter = true)
internal data class PurchaseVerificationDataImpl(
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
