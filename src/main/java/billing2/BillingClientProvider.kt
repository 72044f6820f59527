package billing2

import android.content.Context
import billing.google.PurchaseUpdateHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import dagger.internal.Factory

/**
 * Creates the billing client from the [Context] and the [PurchaseUpdateHandler] supplied by
 * [contextProvider] and [purchaseUpdateHandlerProvider].
 */
class BillingClientProvider(
    private val contextProvider: javax.inject.Provider<Context>,
    private val purchaseUpdateHandlerProvider: javax.inject.Provider<PurchaseUpdateHandler>
) : Factory<BillingClient> {

    /**
     * Builds a new billing client; throws [IllegalArgumentException] when the context or the
     * purchase update handler is missing.
     */
    override fun get(): BillingClient {
        val context = contextProvider.get()
        val purchaseUpdateHandler = purchaseUpdateHandlerProvider.get()
        // The pending purchase parameters are built before the null checks, so they are created
        // even when the provider then throws.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        // A missing context or purchase handler is rejected here, before the billing client is
        // built.
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        if (purchaseUpdateHandler == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        return BillingClient.newBuilder(context).setListener(purchaseUpdateHandler).enablePendingPurchases(pendingPurchasesParams).build()
    }
}
