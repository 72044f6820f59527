package ui

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode
import datatypes.DataType
import timing.Clock

/**
 * Each constructor fixes the category and action strings passed to AnalyticsEvent; callers pick an
 * event by argument types alone.
 */
class ComplianceEvent : AnalyticsEvent {
    /**
     * Reports the start of a data update, tagged with the data type id, mode tag and version.
     */
    constructor(dataType: DataType, complianceMode: ComplianceMode, version: Long) : super(
        "compliance", "data-update-started",
        p1 = dataType.id, p2 = complianceMode.tag, p3 = version
    )

    // Kind 3 reports the app scene, any other kind a missing data timestamp.
    constructor(kind: Int) : super(
        if (kind != 3) "promo-data" else "promo-unity",
        if (kind != 3) "data-ts-missing" else "app-scene",
        timestamp = Clock.now()
    )

    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "creative-click",
        data = body, p4 = version, p5 = newsType
    )

    /**
     * Unlike the data update event, the JSON payload goes in data and p1 stays unset.
     */
    constructor(complianceMode: ComplianceMode, version: Long, jsonPayload: String) : super(
        "compliance", "state-update-started",
        data = jsonPayload, p2 = complianceMode.tag, p3 = version
    )

    constructor(newsType: String) : super(
        "promo-main", "already-shown",
        p5 = newsType
    )

    /**
     * Completion and failure events are marked critical and immediate and take their timestamp
     * from the caller, not from the clock.
     */
    constructor(number: Long, complianceMode: ComplianceMode, version: Long, jsonPayload: String) : super(
        "compliance",
        "pref-collection-completed",
        timestamp = number,
        critical = true,
        data = jsonPayload,
        p2 = complianceMode.tag,
        p3 = version,
        immediate = true
    )

    /**
     * Failure keeps the collector id in p1, where other compliance events carry the data type id.
     */
    constructor(
        number: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        version: Long,
        message: String?
    ) : super(
        "compliance", "pref-collector-failed",
        timestamp = number, critical = true, p1 = prefCollectorId,
        p2 = complianceMode.tag, p3 = version, p5 = message, immediate = true
    )
}
