/*
 * Builds analytics events for compliance data and state updates, preference-collection outcomes
 * and promo notices. Each constructor fixes a category and action string and maps its arguments
 * onto named slots of the base event.
 */
package ui

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode
import compliance3.SessionInfo
import timing.Clock

class ComplianceEvent : AnalyticsEvent {
    /**
     * The data type value goes in param1, the mode tag in param2 and the version in param3.
     */
    constructor(dataType: SessionInfo, complianceMode: ComplianceMode, version: Long) : super(
        "compliance", "data-update-started",
        param1 = dataType.value, param2 = complianceMode.tag, param3 = version
    )

    // Kind 3 reports the app scene, any other kind a missing data timestamp.
    constructor(kind: Int) : super(
        if (kind != 3) "promo-data" else "promo-unity",
        if (kind != 3) "data-ts-missing" else "app-scene",
        timeStamp = Clock.now()
    )

    /**
     * The version and news type use param4 and param5, the same slots the promo event classes use.
     */
    constructor(version: Long, newsType: String, body: String?) : super(
        "promo-main", "creative-click",
        data = body, param4 = version, param5 = newsType
    )

    constructor(complianceMode: ComplianceMode, version: Long, jsonPayload: String) : super(
        "compliance", "state-update-started",
        data = jsonPayload, param2 = complianceMode.tag, param3 = version
    )

    constructor(newsType: String) : super(
        "promo-main", "already-shown",
        param5 = newsType
    )

    /**
     * This and the next constructor take an explicit timestamp and set alwaysEnabled and
     * immediate, which no other constructor in this class does.
     */
    constructor(number: Long, complianceMode: ComplianceMode, version: Long, jsonPayload: String) : super(
        "compliance",
        "pref-collection-completed",
        timeStamp = number,
        alwaysEnabled = true,
        data = jsonPayload,
        param2 = complianceMode.tag,
        param3 = version,
        immediate = true
    )

    /**
     * The collector id goes in param1 and the nullable message in param5.
     */
    constructor(
        number: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        version: Long,
        message: String?
    ) : super(
        "compliance", "pref-collector-failed",
        timeStamp = number, alwaysEnabled = true, param1 = prefCollectorId,
        param2 = complianceMode.tag, param3 = version, param5 = message, immediate = true
    )
}
