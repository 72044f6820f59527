/*
 * Models the outcomes of a product purchase as a closed set of states, each holding the
 * InAppProduct it concerns. Every state except Failed carries the Purchase; Failed carries a
 * Result reason instead. Completed passes its ProductDetails as the product.
 */
package billing3

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

sealed class PurchaseState(val product: InAppProduct) {

    class Pending(product: InAppProduct, val purchase: Purchase, isStartUpProduct: Boolean) :
        PurchaseState(product)

    class Purchased(product: InAppProduct, val purchase: Purchase) : PurchaseState(product)

    class Cancelled(product: InAppProduct, val purchase: Purchase) : PurchaseState(product)

    class Failed(
        product: InAppProduct,
        val reason: Result,
    ) : PurchaseState(product)

    class Refunded(product: InAppProduct, val purchase: Purchase) : PurchaseState(product)

    class Acknowledged(product: InAppProduct, val purchase: Purchase) : PurchaseState(product)

    /**
     * ProductDetails extends InAppProduct, so details also serves as the base product.
     */
    class Completed(val details: ProductDetails, val purchase: Purchase) : PurchaseState(details)

    class Restored(product: InAppProduct, val purchase: Purchase, isStartUpProduct: Boolean) :
        PurchaseState(product)

    class Consumed(product: InAppProduct, val purchase: Purchase) : PurchaseState(product)
}
