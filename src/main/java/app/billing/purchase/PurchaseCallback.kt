/*
 * onFailure receives a CallbackException, which, being Unreported, marks the failure as already
 * accounted for.
 */
package app.billing.purchase

/**
 * Outcome of connecting to the store service.
 */
interface PurchaseCallback {
    fun onSuccess()

    fun onFailure(exception: CallbackException)

    /**
     * A failed connection; callers rethrow it without reporting it again.
     */
    class CallbackException(message: String) : BillingException.Unreported(message)
}
