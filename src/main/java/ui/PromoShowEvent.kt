package ui

import analytics2.AnalyticsEvent
import timing.Clock

/**
 * Constructors differ by argument types; the Long-only one is the app pause event.
 */
class PromoShowEvent : AnalyticsEvent {
    constructor(errorType: String, message: String?) : super(
        "promo-error", "data-content-error",
        p1 = errorType, p2 = message
    )

    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "creative-show",
        data = body, p4 = version, p5 = newsType
    )

    /**
     * Only this constructor stamps the clock time and puts the version in p3.
     */
    constructor(version: Long) : super(
        "promo-unity", "app-pause",
        timestamp = Clock.now(), p3 = version
    )

}
