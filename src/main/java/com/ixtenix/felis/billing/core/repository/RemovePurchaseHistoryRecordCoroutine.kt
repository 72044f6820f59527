/*
 * Deletes matching entries from the preference-stored history, doing the read, change and save
 * under the repository mutex.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import kotlinx.coroutines.sync.withLock

class RemovePurchaseHistoryRecordCoroutine(
    private val repository: HistoryRepository,
    private val productDetails: InAppProductDetails,
    private val purchase: Purchase
) {
    suspend operator fun invoke() {
        repository.mutex.withLock {
            repository.getHistoryFromPrefs().toMutableList().apply {
                // An entry must equal both the product details and the purchase, and every such
                // entry goes; nothing is written when none matched.
                if (this.removeAll { it.product == productDetails && it.purchase == purchase }) {
                    repository.saveHistoryToPrefs(this)
                }
            }
        }
    }
}
