package app.billing.purchase

/**
 * Function object forwarding history loading to BillingCore.
 */
class LoadPurchaseHistoryRef(
    private val billing: BillingCore
) : (BillingResultListener) -> Unit {

    override fun invoke(p1: BillingResultListener) {
        this.billing.loadPurchaseHistoryRecords(p1)
    }

}
