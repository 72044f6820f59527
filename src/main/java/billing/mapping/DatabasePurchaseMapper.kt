/*
 * Builds a database purchase from a store purchase, merging in any already stored row. Stored id,
 * payload, verification state and verification data win over defaults. With no stored row, the id
 * is 0, the fallback payload is used and verification starts as Unverified.
 */
package billing.mapping

import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState
import com.ixtenix.felis.billing.core.database.Purchase
import felis.billing.purchase.InAppPurchase

internal fun InAppPurchase.toDatabasePurchase(
    fallbackPayload: String?,
    purchase: Purchase? = null
): Purchase = Purchase(
    id = purchase?.id ?: 0L,
    productId = productId,
    transactionId = transactionId,
    token = token,
    payload = purchase?.payload ?: fallbackPayload,
    processorState = if (purchase != null && purchase.processorState != ProcessorState.BuyPending) {
        // A stored state other than BuyPending is kept. Otherwise the store state decides, so a
        // stored pending purchase that the store now reports as purchased becomes BuyCompleted.
        purchase.processorState
    } else {
        if (state == com.ixtenix.felis.billing.api.Purchase.State.Pending) {
            ProcessorState.BuyPending
        } else {
            ProcessorState.BuyCompleted
        }
    },
    verificationState = purchase?.verificationState ?: VerificationState.Unverified,
    verificationData = purchase?.verificationData,
    isPromotional = isPromotional,
    custom = custom
)

/** The mapping in the object form the core purchase repository calls it by. */
internal object DatabasePurchaseMapper {
    fun toDatabasePurchase(inAppPurchase: InAppPurchase, fallbackPayload: String?, purchase: Purchase? = null): Purchase =
        inAppPurchase.toDatabasePurchase(fallbackPayload, purchase)
}
