/*
 * Holds one store product's details: formatted and optional numeric prices, an optional
 * introductory price, the currency, and its purchase if there is one.
 */
package felis.billing.purchase

import billing3.ProductDetails
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

data class StoreIapProductImpl(
    override val id: String,
    override val type: InAppProduct.InAppProductType,
    override val formattedPrice: String,
    override val price: Double?,
    override val formattedIntroductoryPrice: String?,
    override val introductoryPrice: Double?,
    override val currencyId: String?,
    override val purchase: Purchase?,
): ProductDetails
