package iap

import analytics2.AnalyticsEvent

class IapProvideEvent : AnalyticsEvent {
    /**
     * Closes a products load; target holds "true" or "false" and value the elapsed milliseconds.
     */
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?) : super(
        analyticsGroup = "iap",
        eventType = "load-products-finished",
        target = successful.toString(),
        description = errorMessage,
        value = durationMillis,
    )

    constructor(productId: String, sdkProductId: String?) : super(
        analyticsGroup = "iap",
        eventType = "provide-content",
        important = true,
        target = sdkProductId,
        description = productId,
    )

    /**
     * The product type travels in the purchase-data field, since the event has no dedicated slot
     * for it.
     */
    constructor(durationMillis: Long, productType: String, successful: Boolean, errorMessage: String?) : super(
        analyticsGroup = "iap",
        eventType = "sdk-query-products",
        target = successful.toString(),
        description = errorMessage,
        value = durationMillis,
        purchaseDataJson = productType,
    )
}
