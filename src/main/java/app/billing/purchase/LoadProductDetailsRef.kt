package app.billing.purchase

import com.ixtenix.felis.billing.api.InAppProduct

/**
 * Function object forwarding product detail loading to BillingCore.
 */
class LoadProductDetailsRef(
    private val billing: BillingCore
) : (List<InAppProduct>, BillingResultListener) -> Unit {

    override fun invoke(p1: List<InAppProduct>, p2: BillingResultListener) {
        this.billing.loadProductDetails(p1, p2)
    }

}
