package compliance3

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode

/**
 * Builds compliance analytics events; each constructor fixes the category to "compliance" and
 * picks the event name by which arguments are passed.
 */
internal class ComplianceStateEvent : AnalyticsEvent {

    constructor(
        timeStamp: Long,
        complianceMode: ComplianceMode,
        sequence: Long,
        jsonPayload: String
    ) : super(
        category = "compliance",
        name = "state-update-completed",
        timeStamp = timeStamp,
        additionalData = jsonPayload,
        typeId = complianceMode.tag,
        ordering = sequence
    )

    /**
     * Reports a failed data update; the session info becomes the id and the report status the
     * additional value.
     */
    constructor(
        timeStamp: Long,
        dataType: SessionInfo,
        complianceMode: ComplianceMode,
        sequence: Long,
        networkFailure: ReportStatus
    ) : super(
        category = "compliance",
        name = "data-update-failed",
        timeStamp = timeStamp,
        id = dataType.value,
        typeId = complianceMode.tag,
        ordering = sequence,
        additionalValue = networkFailure.value
    )

    /**
     * Marked internal and reported immediately, unlike the state update event; the payload may be
     * null.
     */
    constructor(
        timeStamp: Long,
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        sequence: Long,
        completedReason: CompletedReason,
        jsonPayload: String?
    ) : super(
        category = "compliance",
        name = "pref-collector-completed",
        timeStamp = timeStamp,
        internal = true,
        additionalData = jsonPayload,
        id = prefCollectorId,
        typeId = complianceMode.tag,
        ordering = sequence,
        additionalValue = completedReason.value,
        reportImmediately = true
    )
}
