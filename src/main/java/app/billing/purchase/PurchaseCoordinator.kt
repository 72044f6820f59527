/*
 * Contract for running suspending blocks and registering listeners that hand out purchase
 * callbacks.
 */
package app.billing.purchase

interface PurchaseCoordinator {

    suspend fun <T> runSuspending(block: suspend () -> T): T

    fun registerUpdateListener(listener: UpdateListener)

    interface UpdateListener {

        fun onUpdate(listener: PurchaseCallback)
    }

}
