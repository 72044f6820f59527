/*
 * Declares storage for a purchase payload per product id and a suspending paid-user restore
 * completion flag.
 */
package app.billing.purchase

interface BillingPreferences {
    fun savePurchase(productId: String, payload: String?)
    fun clearPurchase(productId: String)

    fun getPayload(productId: String): String?

    suspend fun markPaidUserRestoreCompleted()
    suspend fun isPaidUserRestoreCompleted(): Boolean
}
