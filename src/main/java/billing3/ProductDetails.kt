/*
 * Extends InAppProduct with price, currency and introductory-price details, plus the related
 * Purchase where present.
 */
package billing3

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

interface ProductDetails : InAppProduct {
    val currencyId: String?
    val formattedIntroductoryPrice: String?
    val price: Double?
    val introductoryPrice: Double?
    val formattedPrice: String
    val purchase: Purchase?
}
