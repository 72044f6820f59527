/*
 * Declares a billing connection that reports whether it is ready and lets availability listeners
 * be added and removed.
 */
package app.billing.purchase

import com.ixtenix.felis.billing.api.Billing

interface BillingConnection {
    val isReady: Boolean

    fun addListener(listener: Billing.AvailabilityListener)
    fun removeListener(listener: Billing.AvailabilityListener)
}
