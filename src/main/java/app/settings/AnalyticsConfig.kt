/*
 * Holds analytics settings: event batching, active groups and an optional reporting id.
 */
package app.settings

data class Analytics(
    val isEventsBatchingEnabled: Boolean,
    val activeGroups: List<String>,
    val reportingId: String?
)
