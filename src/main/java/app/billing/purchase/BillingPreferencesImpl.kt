/*
 * Keeps one saved purchase in shared preferences: a product id and its payload, so saving a new
 * purchase replaces the previous one. Reads and clears check the stored id first, so asking about
 * a different product returns null or does nothing. Purchase writes are applied asynchronously,
 * while the restore flag is committed synchronously and read on the given dispatcher.
 */
package app.billing.purchase

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class BillingPreferencesImpl(
    private val prefs: dagger.Lazy<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher
) : BillingPreferences {

    /**
     * Synchronized together with clearPurchase and getPayload, so an id check and the edit that
     * follows it cannot interleave with a save.
     */
    @Synchronized
    override fun savePurchase(productId: String, payload: String?) {
        prefs.get().edit {
            putString(BILLING_KEY_PRODUCT_ID, productId)
            putString(BILLING_KEY_PAYLOAD, payload)
        }
    }

    override suspend fun markPaidUserRestoreCompleted() = withContext(storageDispatcher) {
        prefs.get().edit(commit = true) {
            putBoolean(BILLING_KEY_PAID_USER_RESTORE_COMPLETED, true)
        }
    }

    @Synchronized
    override fun clearPurchase(productId: String) {
        if (prefs.get().getString(BILLING_KEY_PRODUCT_ID, null) != productId) return

        prefs.get().edit {
            remove(BILLING_KEY_PRODUCT_ID)
            remove(BILLING_KEY_PAYLOAD)
        }
    }

    @Synchronized
    override fun getPayload(productId: String): String? {
        if (prefs.get().getString(BILLING_KEY_PRODUCT_ID, null) != productId) return null

        return prefs.get().getString(BILLING_KEY_PAYLOAD, null)
    }

    override suspend fun isPaidUserRestoreCompleted() = withContext(storageDispatcher) {
        prefs.get().getBoolean(
            BILLING_KEY_PAID_USER_RESTORE_COMPLETED,
            false
        )
    }
}

private const val BILLING_KEY_PRODUCT_ID = "BillingPreferences.productId"
private const val BILLING_KEY_PAYLOAD = "BillingPreferences.payload"
private const val BILLING_KEY_PAID_USER_RESTORE_COMPLETED =
    "BillingPreferences.paidUserRestoreCompleted"
