/*
 * Adapts the billing client's connection callbacks to a PurchaseCallback: setup reports success
 * only for response code 0, and other setup codes or a lost service connection report a failure.
 */
package billing.google

import app.billing.purchase.PurchaseCallback
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener

internal class BillingSetupListener(
    private val listener: PurchaseCallback
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any code other than 0 goes to onFailure, with the code and debug message in the text.
        if (billingResult.responseCode == 0) {
            listener.onSuccess()
        } else {
            listener.onFailure(
                PurchaseCallback.CallbackException(
                    "Response code: '${billingResult.responseCode}', debug message: '${billingResult.debugMessage}'"
                )
            )
        }
    }

    /**
     * This can follow an earlier onSuccess, so one callback may receive both.
     */
    override fun onBillingServiceDisconnected() {
        listener.onFailure(
            PurchaseCallback.CallbackException("Service got disconnected")
        )
    }
}
