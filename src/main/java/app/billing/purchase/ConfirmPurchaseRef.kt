/*
 * Wraps BillingCore.confirmPurchase as a three-argument function value, forwarding product,
 * purchase and callback unchanged.
 */
package app.billing.purchase

import com.ixtenix.felis.billing.api.InAppProduct
import felis.billing.purchase.InAppPurchase

class ConfirmPurchaseRef(
    private val billing: BillingCore
) : (InAppProduct, InAppPurchase, ResultCallback2<Unit>) -> Unit {

    override fun invoke(p1: InAppProduct, p2: InAppPurchase, p3: ResultCallback2<Unit>) {
        this.billing.confirmPurchase(p1, p2, p3)
    }

}
