/*
 * Defines promo analytics events for app resume, creative close and show-ready. The resume event
 * stamps Clock.now(), and the other two set immediate and carry the news type in param5.
 */
package ui

import analytics2.AnalyticsEvent
import timing.Clock

class PromoReadyEvent : AnalyticsEvent {
    constructor() : super(
        "promo-unity", "app-resume",
        timeStamp = Clock.now()
    )

    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "close",
        data = body, param4 = version, param5 = newsType, immediate = true
    )

    constructor(message: String?, newsType: String, body: String?) : super(
        "promo-main", "show-ready",
        data = body, param2 = message, param5 = newsType, immediate = true
    )
}
