/*
 * Holds an analytics event as a group and event id with optional timing, sequence, payload and
 * five generic parameters. timeStamp defaults to the wall-clock time at construction, and both
 * flags default to false.
 */
package analytics2

/**
 * POJO for an analytics event.
 */
open class AnalyticsEvent constructor(
    val groupId: String,
    val eventId: String,
    val timeStamp: Long = System.currentTimeMillis(),
    val elapsedTime: Long? = null,
    val alwaysEnabled: Boolean = false,
    val sequence: Long? = null,
    val data: String? = null,
    val param1: String? = null,
    val param2: String? = null,
    val param3: Long? = null,
    val param4: Long? = null,
    val param5: String? = null,
    val immediate: Boolean = false,
) {

    /**
     * Builds a one-line debug string of name=value pairs. Every String field is wrapped in single
     * quotes, so a null String prints as 'null'.
     */
    override fun toString(): String {
        return "AnalyticsEvent: " +
            "{groupId='${groupId}'," +
            "eventId='${eventId}'," +
            "timeStamp=${timeStamp}," +
            "elapsedTime=${elapsedTime}," +
            "alwaysEnabled=${alwaysEnabled}," +
            "data='${data}'," +
            "param1='${param1}'," +
            "param2='${param2}'," +
            "param3=${param3}," +
            "param4=${param4}," +
            "param5='${param5}'," +
            "immediate='${immediate}'" +
            "}"
    }

}
