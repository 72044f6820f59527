package compliance3

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode

internal class PrefCollectionEvent: AnalyticsEvent {
    /**
     * Failure reason travels as additionalValue; no collector id is attached.
     */
    constructor(
        timeStamp: Long,
        complianceMode: ComplianceMode,
        sequence: Long,
        reason: String
    ): super(
        category = "compliance",
        name = "pref-collection-failed",
        timeStamp = timeStamp,
        internal = true,
        additionalValue = reason,
        typeId = complianceMode.tag,
        ordering = sequence,
        reportImmediately = true
    )

    /**
     * Recorded when a collector is shown; sequence orders it against other compliance events.
     */
    constructor(
        timeStamp: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        sequence: Long,
    ) : super(
        category = "compliance",
        name = "pref-collector-shown",
        timeStamp = timeStamp,
        internal = true,
        id = prefCollectorId,
        typeId = complianceMode.tag,
        ordering = sequence,
        reportImmediately = true
    )
}
