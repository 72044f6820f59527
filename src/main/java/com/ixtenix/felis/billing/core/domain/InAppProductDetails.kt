package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * [InAppProduct] with its price details, serializable to JSON.
 */
@JsonClass(generateAdapter = true)
data class InAppProductDetails(
    @Json(name = "id")
    override val id: String,
    @Json(name = "type")
    override val type: InAppProductType,
    @Json(name = "formattedPrice")
    val formattedPrice: String,
    @Json(name = "price")
    val price: Double?,
    @Json(name = "formattedIntroductoryPrice")
    val formattedIntroductoryPrice: String?,
    @Json(name = "introductoryPrice")
    val introductoryPrice: Double?,
    @Json(name = "currencyId")
    val currencyId: String?,
) : InAppProduct
