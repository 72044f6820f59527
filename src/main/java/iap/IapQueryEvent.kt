/*
 * Builds iap events for the start of a products load, an SDK purchases query result, or a pending
 * purchase.
 */
package iap

import analytics2.AnalyticsEvent

class IapQueryEvent : AnalyticsEvent {
    /**
     * Carries no parameters and only marks the start.
     */
    constructor() : super(
        groupId = "iap",
        eventId = "load-products-start",
    )

    constructor(durationMillis: Long, productType: String, successful: Boolean, errorMessage: String?) : super(
        groupId = "iap",
        eventId = "sdk-query-purchases",
        param1 = successful.toString(),
        param2 = errorMessage,
        param3 = durationMillis,
        data = productType,
    )

    /**
     * A pending purchase is sent with the immediate flag, together with its raw purchase data.
     */
    constructor(productId: String, sdkProductId: String?, purchaseData: String?) : super(
        groupId = "iap",
        eventId = "on-buy-pending",
        immediate = true,
        param1 = sdkProductId,
        param2 = productId,
        data = purchaseData,
    )
}
