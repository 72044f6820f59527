/*
 * Loads every stored purchase, drops consumables that are already finished, and returns the rest
 * keyed by product id.
 */
package app.billing

import app.billing.verification.ProcessorState
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase

class GetNonConsumedPurchasesCoroutine(
    private val products: List<InAppProduct>,
    private val repository: PurchaseRepositoryImpl,
) {
    suspend operator fun invoke(): Map<String, Purchase> {
        // Purchases whose product is missing from this list map to null, so they are never
        // filtered out.
        val productIdToType = products.map { it.id to it.type }.toMap()

        return repository.purchaseDao.get().getAll().filterNot {
            // Any later purchase with the same product id replaces an earlier one in the map.
            productIdToType[it.productId] == InAppProduct.InAppProductType.Consumable &&
                    (it.processorState == ProcessorState.ConfirmedOnStore || it.processorState == ProcessorState.Expired)
        }.associateByTo(HashMap()) { it.productId }
    }
}
