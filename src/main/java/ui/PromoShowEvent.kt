/*
 * Defines promo analytics events for content errors, creative shows and app pause. Only the pause
 * event takes a Clock.now() timestamp, and it carries its version in param3 rather than param4.
 */
package ui

import analytics2.AnalyticsEvent
import timing.Clock

class PromoShowEvent : AnalyticsEvent {
    constructor(errorType: String, message: String?) : super(
        "promo-error", "data-content-error",
        param1 = errorType, param2 = message
    )

    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "creative-show",
        data = body, param4 = version, param5 = newsType
    )

    constructor(version: Long) : super(
        "promo-unity", "app-pause",
        timeStamp = Clock.now(), param3 = version
    )

}
