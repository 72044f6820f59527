/*
 * Converts stored database purchases into API purchase and product detail objects. The processor
 * state decides both the reported purchase state and the acknowledged flag. Product details embed
 * the converted purchase when one is given and carry null otherwise.
 */
package billing.mapping

import app.billing.verification.ProcessorState
import billing3.ProductDetails
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import felis.billing.purchase.PurchaseImpl
import felis.billing.purchase.StoreIapProductImpl

internal fun com.ixtenix.felis.billing.core.database.Purchase.toApiPurchase(): Purchase {
    val state = if (processorState == ProcessorState.BuyPending) {
        Purchase.State.Pending
    } else {
        Purchase.State.Purchased
    }

    // Acknowledged only past both buy states: BuyPending and BuyCompleted give false, and any
    // other processor state gives true.
    val isAcknowledged = processorState != ProcessorState.BuyPending && processorState != ProcessorState.BuyCompleted

    // Without a transaction id, the product id and token are joined instead, so product "gems"
    // with token "abc" gives "gemsabc".
    return PurchaseImpl(
        state = state,
        verificationData = verificationData,
        isAcknowledged = isAcknowledged,
        isPromotional = isPromotional,
        transactionId = transactionId ?: "$productId$token"
    )
}

internal fun InAppProductDetails.toProductDetails(
    purchase: com.ixtenix.felis.billing.core.database.Purchase?
): ProductDetails = StoreIapProductImpl(
    id = id,
    type = type,
    formattedPrice = formattedPrice,
    price = price,
    formattedIntroductoryPrice = formattedIntroductoryPrice,
    introductoryPrice = introductoryPrice,
    currencyId = currencyId,
    purchase = purchase?.toApiPurchase()
)

/** The mapping in the object form the core product repository calls it by. */
internal object ApiPurchaseMapper {
    fun toProductDetails(details: InAppProductDetails, purchase: com.ixtenix.felis.billing.core.database.Purchase?): ProductDetails =
        details.toProductDetails(purchase)
}
