/*
 * Wraps one purchase and, when invoked, emits it on the repository's purchase update flow.
 */
package app.billing

import com.ixtenix.felis.billing.core.database.Purchase

class EmitPurchaseUpdateCoroutine(
    private val repository: PurchaseRepositoryImpl,
    private val purchase: Purchase
) {
    suspend operator fun invoke() {
        repository.purchaseUpdatesFlow.emit(purchase)
    }
}
