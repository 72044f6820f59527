package billing2

import android.content.Context
import billing.google.PurchaseUpdateHandler
import dagger.internal.Factory

/**
 * Creates the billing client from the [Context] and the [PurchaseUpdateHandler] supplied by
 * [contextProvider] and [purchaseUpdateHandlerProvider].
 */
class BillingClientProvider(
    private val contextProvider: lj.a_2<Context>,
    private val purchaseUpdateHandlerProvider: lj.a_2<PurchaseUpdateHandler>
) : Factory<w5.e_2> {

    /**
     * Builds a new billing client; throws [IllegalArgumentException] when the context or the
     * purchase update handler is missing.
     */
    override fun get(): w5.e_2 {
        val context = contextProvider.get()
        val purchaseUpdateHandler = purchaseUpdateHandlerProvider.get()
        // The pending purchase parameters are built before the null checks, so they are created
        // even when the provider then throws.
        val pendingPurchasesParams = w5.u_2(true, false, null)
        // A missing context or purchase handler is rejected here, before the billing client is
        // built.
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        if (purchaseUpdateHandler == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        return w5.e_2(pendingPurchasesParams, context, purchaseUpdateHandler)
    }
}
