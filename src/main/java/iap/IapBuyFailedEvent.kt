package iap

import analytics2.AnalyticsEvent
import billing3.Result

/**
 * Anything neither Error nor Empty is reported as "owned", so new Result subtypes would land there
 * too.
 */
class IapBuyFailedEvent(productId: String, failReason: Result<Any?>, purchaseDataJson: String?) : AnalyticsEvent(
    analyticsGroup = "iap",
    eventType = "on-buy-failed",
    important = true,
    target = productId,
    description = when (failReason) {
        is Result.Error -> "failure(${failReason.exception.message})"
        is Result.Empty -> "canceled"
        else -> "owned"
    },
    purchaseDataJson = purchaseDataJson,
)
