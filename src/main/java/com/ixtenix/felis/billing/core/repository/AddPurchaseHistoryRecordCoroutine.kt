/*
 * Prepends a product and its purchase to the history stored in preferences, skipping repeats and
 * capping the list's length. All of this runs under the repository mutex, so the read and the
 * write happen as one step.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import kotlinx.coroutines.sync.withLock

/**
 * Appends purchase history record to the stored purchase history.
 *
 * @param product Product details to store.
 * @param purchase Purchase to store.
 */
suspend fun HistoryRepository.addPurchaseHistoryRecord(
    product: InAppProductDetails,
    purchase: Purchase
) {
    return mutex.withLock {
        val history = getHistoryFromPrefs().toMutableList()
        // An entry counts as a repeat when both the product id and the purchase token match; a
        // repeat leaves storage untouched.
        val isDuplicateEntry =
            history.firstOrNull { it.product.id == product.id && it.purchase.token == purchase.token } != null

        if (!isDuplicateEntry) {
            val purchaseWithoutVerificationData = purchase.copy(verificationData = null)
            val updatedHistory = with(history) {
                add(
                    0,
                    HistoryRepository.PrefsEntry(
                        product,
                        purchaseWithoutVerificationData
                    )
                )
                // The newest entries sit at index 0, so removing the last element drops the
                // oldest: 100 stored entries plus 1 new one gives 101, which is trimmed back to
                // 100.
                if (size > HistoryRepository.PURCHASE_HISTORY_LIMIT) {
                    removeLast()
                }
                this
            }
            saveHistoryToPrefs(updatedHistory)
            return
        }
    }
}
