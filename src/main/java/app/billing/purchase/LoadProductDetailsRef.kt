/*
 * Exposes BillingCore.loadProductDetails as a function value that passes the product list and the
 * result callback through unchanged, in the same order.
 */
package app.billing.purchase

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

class LoadProductDetailsRef(
    private val billing: BillingCore
) : (List<InAppProduct>, ResultCallback2<List<InAppProductDetails>>) -> Unit {

    override fun invoke(p1: List<InAppProduct>, p2: ResultCallback2<List<InAppProductDetails>>) {
        this.billing.loadProductDetails(p1, p2)
    }

}
