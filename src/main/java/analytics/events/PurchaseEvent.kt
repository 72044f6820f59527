/*
 * Purchase event whose name depends on verified; its fields are never sent as parameters.
 */
package analytics.events

class PurchaseEvent(val productId: String, val amount: Double, val currency: String, val verified: Boolean) : AnalyticsEvent(if (verified) "purchase_verified" else "purchase_success", null)
