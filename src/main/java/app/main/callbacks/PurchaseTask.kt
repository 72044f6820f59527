/*
 * One Function1 type serves four unrelated callbacks, with variant choosing the branch. Each
 * branch casts first, second and the invoke argument to the types it expects, so a mismatched
 * value throws ClassCastException. Variant 0 tells the engine messenger that a fullscreen video
 * closed, but only when first passes isValid. Variant 1 reports a refunded purchase to a purchase
 * listener. Variant 2 delegates a batch send of analytics events and passes the continuation
 * along. Any other variant reports a permission result. Every branch except 2 returns Unit, while
 * branch 2 returns whatever sendEventsBatch returns.
 */
package app.main.callbacks

import app.permissions.PermissionState
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import com.ixtenix.felis.permissions.PermissionRequester
import kotlin.coroutines.Continuation
import billing3.PurchaseState
import unnamed.SharedPreferencesDataProvider

/**
 * Shared callback whose action on the argument is chosen by [variant],
 * using the two captured values [first] and [second].
 */
class PurchaseTask(
    val first: Any?,
    val second: Any?,
    val variant: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                first as String
                second as MainActivity
                val url = p1 as String?
                if (SharedPreferencesDataProvider.isValid(first)) {
                    // A null URL is sent as an empty string.
                    second.engineMessenger.sendMessage("NativeInterface", "_OnFullscreenVideoClose", url ?: "")
                }
                Unit
            }
            1 -> {
                val product = first as InAppProduct
                second as Purchase
                val purchaseListener = p1 as Billing.PurchaseListener
                // The refund state carries both the product and the purchase captured at
                // construction.
                purchaseListener.onPurchaseResult(PurchaseState.Refunded(product, second))
                Unit
            }
            2 -> {
                val dao = first as O7AnalyticsEventsDaoImpl
                @Suppress("UNCHECKED_CAST")
                second as (Any?) -> Unit
                @Suppress("UNCHECKED_CAST")
                val continuation = p1 as Continuation<Any?>
                // The return value of the call is passed straight back as this invoke's result.
                O7AnalyticsEventsDao.DefaultImpls.sendEventsBatch(dao, second, continuation)
            }
            else -> {
                val request = first as PermissionRequester.PermissionRequest
                second as PermissionState
                val resultCallback = p1 as PermissionRequester.ResultCallback
                resultCallback.onResult(PermissionRequester.PermissionRequestResult(request.permission, second, true))
                Unit
            }
        }
    }
}
