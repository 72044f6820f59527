/*
 * Reports a failed iap purchase, turning the billing Result into a short reason string.
 */
package iap

import analytics2.AnalyticsEvent
import billing3.Result

/**
 * Any Result that is neither Error nor Empty is reported as "owned".
 */
class IapBuyFailedEvent(productId: String, failReason: Result, purchaseDataJson: String?) : AnalyticsEvent(
    groupId = "iap",
    eventId = "on-buy-failed",
    immediate = true,
    param1 = productId,
    param2 = when (failReason) {
        is Result.Error -> "failure(${failReason.exception.message})"
        is Result.Empty -> "canceled"
        else -> "owned"
    },
    data = purchaseDataJson,
)
