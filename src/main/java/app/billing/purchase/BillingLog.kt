package app.billing.purchase

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object BillingLog {
    /**
     * Lets billing log lines be filtered by a shared marker.
     */
    val billingMarker: Marker = MarkerFactory.getMarker("Billing")

    /** The same marker under the other names the billing code logs with. */
    val BILLING_MARKER: Marker get() = billingMarker
    val marker: Marker get() = billingMarker
}
