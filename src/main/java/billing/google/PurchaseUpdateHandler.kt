/*
 * Turns purchase-update callbacks from the billing client into work on a BillingCore, handled
 * inside a coroutine on scope. With response code 0 and a list, each purchase is mapped, the
 * pending state is cleared and OnPurchaseSuccessJob runs on billingCore's own scope. Code 1
 * reports an empty error result. Any other outcome reports an error result and a developer-error
 * event to analytics. scope and billingCore must be assigned before the first update arrives.
 */
package billing.google

import analytics.Analytics
import app.billing.purchase.BillingCore
import app.billing.purchase.OnPurchaseSuccessJob
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import billing.mapping2.PurchaseMapper
import billing.reportDeveloperError
import billing3.Result
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PurchaseUpdateHandler(
    private val analytics: Analytics
) : PurchasesUpdatedListener {

    /**
     * Reading either lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scope: CoroutineScope
    lateinit var billingCore: BillingCore

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // The callback returns at once, and the handling runs later on scope.
        scope.launch {
            when {
                // OK without a purchase list falls through to the error branch
                billingResult.responseCode == 0 && purchases != null -> {
                    purchases.forEach { purchase ->
                        val inAppPurchase = PurchaseMapper.toPurchase(purchase)
                        // This runs for each purchase. With two purchases, the first pass cancels
                        // the timeout and the second finds pendingTimeout already null.
                        billingCore.purchasePending.set(false)
                        billingCore.pendingTimeout?.cancelTimeout(
                            handler = billingCore.mainHandler,
                            productId = inAppPurchase.productId
                        )
                        billingCore.pendingTimeout = null
                        // Each success job gets its own coroutine and is not awaited here, so jobs
                        // for several purchases may overlap.
                        billingCore.scope.launch {
                            OnPurchaseSuccessJob(billingCore, inAppPurchase).run()
                        }
                    }
                }
                // Code 1 sends nothing to analytics.
                billingResult.responseCode == 1 -> {
                    billingCore.onPurchaseError(Result.Empty)
                }
                else -> {
                    val exception = Exception(
                        "purchase failed with responseCode: '${billingResult.responseCode}', " +
                                "debugMessage: '${billingResult.debugMessage}'"
                    )
                    billingCore.onPurchaseError(Result.Error(exception))
                    analytics.reportDeveloperError(
                        trigger = "purchaseUpdate",
                        billingResult = billingResult
                    )
                }
            }
        }
    }
}
