package iap

import analytics2.AnalyticsEvent

/**
 * Each constructor reports one purchase outcome under the "iap" group, choosing the event type by
 * its parameter list.
 */
class IapBuyEvent : AnalyticsEvent {
    constructor(productId: String, sdkProductId: String?, purchaseData: String?) : super(
        analyticsGroup = "iap",
        eventType = "on-buy-successful",
        important = true,
        target = sdkProductId,
        description = productId,
        purchaseDataJson = purchaseData,
    )

    /**
     * Records a failed confirmation; the error code is carried as the event value, widened to
     * Long.
     */
    constructor(productId: String, sdkProductId: String?, errorCode: Int) : super(
        analyticsGroup = "iap",
        eventType = "on-confirm-failed",
        important = true,
        target = sdkProductId,
        description = productId,
        value = errorCode.toLong(),
    )

    /**
     * Reports how a service connection attempt went: the outcome string goes in target, the
     * elapsed time in value.
     */
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?) : super(
        analyticsGroup = "iap",
        eventType = "service-connection",
        target = successful.toString(),
        description = errorMessage,
        value = durationMillis,
    )
}
