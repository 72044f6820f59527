/*
 * Exposes BillingCore.loadPurchases as a function value that passes the purchase list and the
 * callback through unchanged.
 */
package app.billing.purchase

import felis.billing.purchase.InAppPurchase

class LoadPurchasesRef(
    private val billing: BillingCore
) : (List<InAppPurchase>, ResultCallback2<List<InAppPurchase>>) -> Unit {

    override fun invoke(p1: List<InAppPurchase>, p2: ResultCallback2<List<InAppPurchase>>) {
        this.billing.loadPurchases(p1, p2)
    }

}
