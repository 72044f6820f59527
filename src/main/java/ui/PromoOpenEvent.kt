/*
 * Defines promo analytics events for app-main entry, a creative opening and content errors. Only
 * the open event sets immediate, and only the no-argument event stamps Clock.now().
 */
package ui

import analytics2.AnalyticsEvent
import timing.Clock

class PromoOpenEvent : AnalyticsEvent {
    constructor() : super(
        "promo-unity", "app-main",
        timeStamp = Clock.now()
    )

    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "open",
        data = body, param4 = version, param5 = newsType, immediate = true
    )

    constructor(errorType: String, message: String?, body: String?) : super(
        "promo-error-details", "data-content-error",
        data = body, param1 = errorType, param2 = message
    )

}
