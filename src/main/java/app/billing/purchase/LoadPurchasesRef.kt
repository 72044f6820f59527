package app.billing.purchase

import felis.billing.purchase.InAppPurchase

/**
 * Function object forwarding purchase loading to BillingCore.
 */
class LoadPurchasesRef(
    private val billing: BillingCore
) : (List<InAppPurchase>, BillingResultListener) -> Unit {

    override fun invoke(p1: List<InAppPurchase>, p2: BillingResultListener) {
        this.billing.loadPurchases(p1, p2)
    }

}
