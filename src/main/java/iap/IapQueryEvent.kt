package iap

import analytics2.AnalyticsEvent

class IapQueryEvent : AnalyticsEvent {
    /**
     * Marks the start of a products load, with no payload.
     */
    constructor() : super(
        analyticsGroup = "iap",
        eventType = "load-products-start",
    )

    /**
     * Same shape as the products query event, but reported as a purchases query.
     */
    constructor(durationMillis: Long, productType: String, successful: Boolean, errorMessage: String?) : super(
        analyticsGroup = "iap",
        eventType = "sdk-query-purchases",
        target = successful.toString(),
        description = errorMessage,
        value = durationMillis,
        purchaseDataJson = productType,
    )

    /**
     * Records a pending purchase with the raw purchase data attached.
     */
    constructor(productId: String, sdkProductId: String?, purchaseData: String?) : super(
        analyticsGroup = "iap",
        eventType = "on-buy-pending",
        important = true,
        target = sdkProductId,
        description = productId,
        purchaseDataJson = purchaseData,
    )
}
