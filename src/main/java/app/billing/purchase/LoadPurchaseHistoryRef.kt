/*
 * Exposes BillingCore.loadPurchaseHistoryRecords as a one-argument function value that forwards
 * the result callback unchanged.
 */
package app.billing.purchase

import felis.billing.purchase.PurchaseHistoryRecord

class LoadPurchaseHistoryRef(
    private val billing: BillingCore
) : (ResultCallback2<List<PurchaseHistoryRecord>>) -> Unit {

    override fun invoke(p1: ResultCallback2<List<PurchaseHistoryRecord>>) {
        this.billing.loadPurchaseHistoryRecords(p1)
    }

}
