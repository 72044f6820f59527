/*
 * Holds one legacy row: its seqnum and the event's JSON text.
 */
package analytics3

data class O7AnalyticsLegacyEvent(
    val sequenceNumber: Long,
    val data: String
)
