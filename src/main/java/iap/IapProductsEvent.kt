package iap

import analytics2.AnalyticsEvent

class IapProductsEvent : AnalyticsEvent {
    // eventKind 2 reports a purchases refresh, any other value a products details load
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?, eventKind: Int) : super(
        analyticsGroup = "iap",
        eventType = if (eventKind != 2) "load-products-details" else "refresh-purchases",
        target = successful.toString(),
        description = errorMessage,
        value = durationMillis,
    )

    /**
     * Marks a confirmed purchase as important, keeping the store-side id in target and the app
     * product id in description.
     */
    constructor(productId: String, sdkProductId: String?) : super(
        analyticsGroup = "iap",
        eventType = "on-confirm-successful",
        important = true,
        target = sdkProductId,
        description = productId,
    )
}
