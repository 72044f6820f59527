/*
 * Packs one performance span name and its JSON report into a performance analytics event.
 */
package performance

import analytics2.AnalyticsEvent

internal class NativeLoadingReportEvent(span: String, performanceReport: String) : AnalyticsEvent(
    groupId = "performance",
    eventId = "native-loading-time",
    data = performanceReport,
    param1 = span,
)
