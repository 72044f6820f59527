/*
 * Declares suspending purchase operations: listing current purchases and history records, and
 * acknowledging or consuming a purchase by its token.
 */
package app.billing3

import com.android.billingclient.api.Purchase
import felis.billing.purchase.PurchaseHistoryRecord2

interface PurchaseRepository {

    suspend fun getPurchases(): List<Purchase>

    suspend fun getPurchaseHistoryRecords(): List<PurchaseHistoryRecord2>

    suspend fun acknowledgePurchase(purchaseToken: String)

    suspend fun consumePurchase(purchaseToken: String)
}
