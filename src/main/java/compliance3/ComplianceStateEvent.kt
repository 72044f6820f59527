/*
 * Builds compliance analytics events for three outcomes: a completed state update, a failed data
 * update and a completed preference collector. Each constructor fixes the event id and maps its
 * inputs onto the base event's generic slots.
 */
package compliance3

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode

internal class ComplianceStateEvent : AnalyticsEvent {

    constructor(
        timeStamp: Long,
        complianceMode: ComplianceMode,
        sequence: Long,
        jsonPayload: String
    ) : super(
        groupId = "compliance",
        eventId = "state-update-completed",
        timeStamp = timeStamp,
        data = jsonPayload,
        param2 = complianceMode.tag,
        sequence = sequence
    )

    /**
     * A failed data update puts the data type in param1 and the network failure value in param5,
     * leaving the always-enabled and immediate flags at the base defaults.
     */
    constructor(
        timeStamp: Long,
        dataType: SessionInfo,
        complianceMode: ComplianceMode,
        sequence: Long,
        networkFailure: ReportStatus
    ) : super(
        groupId = "compliance",
        eventId = "data-update-failed",
        timeStamp = timeStamp,
        param1 = dataType.value,
        param2 = complianceMode.tag,
        sequence = sequence,
        param5 = networkFailure.value
    )

    /**
     * Only this variant is marked always enabled and immediate; its payload may be null.
     */
    constructor(
        timeStamp: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        sequence: Long,
        completedReason: CompletedReason,
        jsonPayload: String?
    ) : super(
        groupId = "compliance",
        eventId = "pref-collector-completed",
        timeStamp = timeStamp,
        alwaysEnabled = true,
        data = jsonPayload,
        param1 = prefCollectorId,
        param2 = complianceMode.tag,
        sequence = sequence,
        param5 = completedReason.value,
        immediate = true
    )
}
