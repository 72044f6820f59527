/*
 * Answers each coordinator update by starting a billing connection with that callback.
 */
package app.billing.purchase

internal class ListenerAdapter(private val billing: BillingCore) :
    PurchaseCoordinator.UpdateListener {

    override fun onUpdate(listener: PurchaseCallback) {
        billing.startConnection(listener)
    }
}
