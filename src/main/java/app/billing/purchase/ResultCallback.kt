/*
 * A single invokable covers three captured cases, selected by arity. Arity 0 reports an
 * Acknowledged purchase to a billing listener, arity 1 acts as a predicate over history entries,
 * and any other value reports a permission result. The Unit returns exist only to satisfy the Any?
 * return type.
 */
package app.billing.purchase

import app.permissions.PermissionState
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester

class ResultCallback(
    val f0: Any,
    val f1: Any,
    val arity: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (this.arity) {
            0 -> {
                val p0 = f0 as InAppProductDetails
                val purchase = f1 as Purchase
                val PurchaseAcknowledged: PurchaseState = PurchaseState.Acknowledged(p0, purchase)
                (p1 as Billing.PurchaseListener).onPurchaseResult(PurchaseAcknowledged)
                return Unit
            }

            1 -> {
                val product = f0 as InAppProductDetails
                val purchaseRecord = f1 as com.ixtenix.felis.billing.core.database.Purchase
                val entry = p1 as HistoryRepository.PrefsEntry
                // True only when both the product id and the purchase token match. An entry with
                // the same id but a different token gives false.
                return entry.product.id == product.id && entry.purchase.token == purchaseRecord.token
            }

            else -> {
                val p0 = f0 as Permission
                val p2 = f1 as PermissionState
                (p1 as PermissionRequester.ResultCallback).onResult(
                    PermissionRequester.PermissionRequestResult(p0, p2, false)
                )
                return Unit
            }
        }
    }

}
