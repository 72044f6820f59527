/*
 * Defines iap analytics events whose three constructors report a successful purchase, a failed
 * purchase confirmation, or a billing service connection attempt. Each fills the shared param
 * slots in its own way.
 */
package iap

import analytics2.AnalyticsEvent

class IapBuyEvent : AnalyticsEvent {
    constructor(productId: String, sdkProductId: String?, purchaseData: String?) : super(
        groupId = "iap",
        eventId = "on-buy-successful",
        immediate = true,
        param1 = sdkProductId,
        param2 = productId,
        data = purchaseData,
    )

    /**
     * The integer error code is widened to Long so it fits param3.
     */
    constructor(productId: String, sdkProductId: String?, errorCode: Int) : super(
        groupId = "iap",
        eventId = "on-confirm-failed",
        immediate = true,
        param1 = sdkProductId,
        param2 = productId,
        param3 = errorCode.toLong(),
    )

    /**
     * Passes no immediate flag, unlike the two purchase constructors.
     */
    constructor(durationMillis: Long, successful: Boolean, errorMessage: String?) : super(
        groupId = "iap",
        eventId = "service-connection",
        param1 = successful.toString(),
        param2 = errorMessage,
        param3 = durationMillis,
    )
}
