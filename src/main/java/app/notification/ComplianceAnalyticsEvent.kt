package app.notification

import analytics2.AnalyticsEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import compliance3.SessionInfo

/**
 * Overloads are told apart only by parameter types, so two with equal signatures cannot be added.
 */
internal class ComplianceAnalyticsEvent : AnalyticsEvent {

    // session hot start analytics event
    internal constructor(
        elapsedTime: Long?,
        collectedDataType: Long?
    ) : super(
        group = "session-devel",
        kind = "hot-start",
        duration = elapsedTime,
        isGAEnabled = true,
        numericValue = collectedDataType,
        isDevel = true
    )

    // compliance-related analytics events
    internal constructor(
        complianceMode: ComplianceMode,
        time: Long,
        initiator: Initiator,
        jsonPayload: String
    ) : super(
        group = "compliance",
        kind = "pref-collection-started",
        isGAEnabled = true,
        payload = jsonPayload,
        value = complianceMode.tag,
        numericValue = time,
        extra = initiator.tag,
        isDevel = true
    )

    // sharing popup shown analytics event
    internal constructor() : super(
        group = "sharing",
        kind = "popup-shown",
        isGAEnabled = true
    )

    // compliance-related analytics events
    internal constructor(
        elapsedTime: Long,
        dataType: SessionInfo,
        complianceMode: ComplianceMode,
        avgValue: Long,
        bundleExtractingLocation: String
    ) : super(
        group = "compliance",
        kind = "data-update-completed",
        duration = elapsedTime,
        name = dataType.id,
        value = complianceMode.tag,
        numericValue = avgValue,
        extra = bundleExtractingLocation
    )

    // compliance-related analytics events
    internal constructor(
        prefCollectorId: String,
        complianceMode: ComplianceMode,
        initialRequests: Long
    ) : super(
        group = "compliance",
        kind = "pref-collector-started",
        isGAEnabled = true,
        name = prefCollectorId,
        value = complianceMode.tag,
        numericValue = initialRequests,
        isDevel = true
    )

    // Analytics event for when we are receiving a remote notification click event
    internal constructor(
        notificationTitle: String?
    ) : super(
        group = "notification-remote",
        kind = "click",
        payload = notificationTitle
    )
}
