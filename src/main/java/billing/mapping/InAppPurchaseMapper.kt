/*
 * Converts a stored database purchase back into an in-app purchase.
 */
package billing.mapping

import app.billing.verification.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import felis.billing.purchase.InAppPurchase

/**
 * Only BuyPending maps to Pending; every other processor state, BuyCompleted included, maps to
 * Purchased. restoredFromHistory stays false unless the caller sets it.
 */
internal fun Purchase.toInAppPurchase(restoredFromHistory: Boolean = false): InAppPurchase {
    val purchaseState = if (processorState == ProcessorState.BuyPending) {
        com.ixtenix.felis.billing.api.Purchase.State.Pending
    } else {
        com.ixtenix.felis.billing.api.Purchase.State.Purchased
    }

    return InAppPurchase(
        productId = productId,
        transactionId = transactionId,
        token = token,
        state = purchaseState,
        isPromotional = isPromotional,
        custom = custom,
        restoredFromHistory = restoredFromHistory
    )
}

/** The mapping under the name the purchase repository and processor call it by. */
internal fun Purchase.mapToInAppPurchase(restoredFromHistory: Boolean = false): InAppPurchase = toInAppPurchase(restoredFromHistory)
