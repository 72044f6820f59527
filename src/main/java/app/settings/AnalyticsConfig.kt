package app.settings

/**
 * Analytics settings from config; reportingId may be absent.
 */
data class AnalyticsConfig(
    val isEventsBatchingEnabled: Boolean,
    val activeGroups: List<String>,
    val reportingId: String?
)
