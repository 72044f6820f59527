/*
 * Builds iap events for the timing of a product-details load or purchases refresh, and for a
 * confirmed purchase.
 */
package iap

import analytics2.AnalyticsEvent

class IapProductsEvent : AnalyticsEvent {
    // eventKind 2 reports a purchases refresh, any other value a products details load
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?, eventKind: Int) : super(
        groupId = "iap",
        eventId = if (eventKind != 2) "load-products-details" else "refresh-purchases",
        param1 = successful.toString(),
        param2 = errorMessage,
        param3 = durationMillis,
    )

    /**
     * The SDK product id goes in param1 and the product id in param2, the same layout as the other
     * confirmation events.
     */
    constructor(productId: String, sdkProductId: String?) : super(
        groupId = "iap",
        eventId = "on-confirm-successful",
        immediate = true,
        param1 = sdkProductId,
        param2 = productId,
    )
}
