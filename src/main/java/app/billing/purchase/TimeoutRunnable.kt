/*
 * Reports a timeout error to BillingCore when, after being posted on a Handler, it fires while its
 * product is still the pending purchase. cancelTimeout removes it from the Handler.
 */
package app.billing.purchase

import android.os.Handler
import app.provider2.LoggerHolder
import billing3.Result

class TimeoutRunnable(
    private val billing: BillingCore,
    private val purchaseNotifier: PurchaseNotifier,
    private val productId: String
) : Runnable {

    init {
        LoggerHolder.getLogger().debug(BillingLog.billingMarker, "New TimeoutRunnable created for $productId")
    }

    fun cancelTimeout(handler: Handler, productId: String?) {
        // A null productId cancels unconditionally, while a different id leaves this timeout
        // posted.
        if (productId != null && this.productId != productId) {
            return
        }
        LoggerHolder.getLogger().debug(BillingLog.billingMarker, "Timeout canceled")
        handler.removeCallbacks(this)
    }

    override fun run() {
        // If it fires after another purchase became pending, or when none is pending, it does
        // nothing.
        if (purchaseNotifier.pendingPurchaseId != productId) {
            return
        }
        val timeoutException = Exception("timeout while waiting for result")
        val timeoutResult = Result.Error(timeoutException)
        billing.onPurchaseError(timeoutResult)
    }
}
