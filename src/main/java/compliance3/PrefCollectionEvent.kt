/*
 * Builds always-enabled, immediate compliance events for a failed preference collection and for a
 * collector being shown.
 */
package compliance3

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode

internal class PrefCollectionEvent: AnalyticsEvent {
    /**
     * The failure reason goes in param5; no collector id is recorded.
     */
    constructor(
        timeStamp: Long,
        complianceMode: ComplianceMode,
        sequence: Long,
        reason: String
    ): super(
        groupId = "compliance",
        eventId = "pref-collection-failed",
        timeStamp = timeStamp,
        alwaysEnabled = true,
        param5 = reason,
        param2 = complianceMode.tag,
        sequence = sequence,
        immediate = true
    )

    /**
     * The shown event names the collector in param1 and carries no payload.
     */
    constructor(
        timeStamp: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        sequence: Long,
    ) : super(
        groupId = "compliance",
        eventId = "pref-collector-shown",
        timeStamp = timeStamp,
        alwaysEnabled = true,
        param1 = prefCollectorId,
        param2 = complianceMode.tag,
        sequence = sequence,
        immediate = true
    )
}
