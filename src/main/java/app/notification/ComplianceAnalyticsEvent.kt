/*
 * Builds fixed AnalyticsEvent variants for session hot start, compliance preference collection and
 * data updates, sharing popups and remote notification clicks. Each constructor hard-codes a
 * groupId and eventId pair and places its arguments into the superclass's data and numbered param
 * slots. Which constructor runs, and so which event is produced, depends only on the argument
 * types a caller passes.
 */
package app.notification

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import compliance3.SessionInfo

/**
 * Slot use is shared across constructors: complianceMode.tag always goes to param2, and param3
 * holds the single numeric value in the four constructors that set it (collectedDataType, time,
 * avgValue or initialRequests). param5 holds either the initiator tag or the bundle location.
 * Every constructor sets alwaysEnabled = true except data-update-completed and the
 * notification-remote click, which keep the superclass default. For example, a
 * pref-collector-started event built with complianceMode and initialRequests = 3 sends param2 =
 * complianceMode.tag and param3 = 3.
 */
internal class ComplianceAnalyticsEvent : AnalyticsEvent {

    // session hot start analytics event
    internal constructor(
        elapsedTime: Long?,
        collectedDataType: Long?
    ) : super(
        groupId = "session-devel",
        eventId = "hot-start",
        elapsedTime = elapsedTime,
        alwaysEnabled = true,
        param3 = collectedDataType
    )

    // compliance-related analytics events
    internal constructor(
        complianceMode: ComplianceMode,
        time: Long,
        initiator: Initiator,
        jsonPayload: String
    ) : super(
        groupId = "compliance",
        eventId = "pref-collection-started",
        alwaysEnabled = true,
        data = jsonPayload,
        param2 = complianceMode.tag,
        param3 = time,
        param5 = initiator.tag
    )

    // sharing popup shown analytics event
    internal constructor() : super(
        groupId = "sharing",
        eventId = "popup-shown",
        alwaysEnabled = true
    )

    // compliance-related analytics events
    internal constructor(
        elapsedTime: Long,
        dataType: SessionInfo,
        complianceMode: ComplianceMode,
        avgValue: Long,
        bundleExtractingLocation: String
    ) : super(
        groupId = "compliance",
        eventId = "data-update-completed",
        elapsedTime = elapsedTime,
        param1 = dataType.value,
        param2 = complianceMode.tag,
        param3 = avgValue,
        param5 = bundleExtractingLocation
    )

    // compliance-related analytics events
    internal constructor(
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        initialRequests: Long
    ) : super(
        groupId = "compliance",
        eventId = "pref-collector-started",
        alwaysEnabled = true,
        param1 = prefCollectorId,
        param2 = complianceMode.tag,
        param3 = initialRequests
    )

    // Analytics event for when we are receiving a remote notification click event
    internal constructor(
        notificationTitle: String?
    ) : super(
        groupId = "notification-remote",
        eventId = "click",
        data = notificationTitle
    )
}
