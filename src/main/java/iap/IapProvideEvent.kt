/*
 * Builds iap events for the end of a products load, a content delivery, or an SDK product query.
 */
package iap

import analytics2.AnalyticsEvent

class IapProvideEvent : AnalyticsEvent {
    /**
     * Timing constructors put the outcome as text in param1 and the duration in param3.
     */
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?) : super(
        groupId = "iap",
        eventId = "load-products-finished",
        param1 = successful.toString(),
        param2 = errorMessage,
        param3 = durationMillis,
    )

    constructor(productId: String, sdkProductId: String?) : super(
        groupId = "iap",
        eventId = "provide-content",
        immediate = true,
        param1 = sdkProductId,
        param2 = productId,
    )

    /**
     * The product type travels in data, so different query kinds stay apart.
     */
    constructor(durationMillis: Long, productType: String, successful: Boolean, errorMessage: String?) : super(
        groupId = "iap",
        eventId = "sdk-query-products",
        param1 = successful.toString(),
        param2 = errorMessage,
        param3 = durationMillis,
        data = productType,
    )
}
