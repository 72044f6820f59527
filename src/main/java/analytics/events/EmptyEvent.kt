/*
 * Provides one shared event instance with an empty name and no parameters.
 */
package analytics.events

class EmptyEvent : AnalyticsEvent(EMPTY_NAME, null) {

    companion object {
        private const val EMPTY_NAME = ""

        @JvmField
        val EMPTY = EmptyEvent()
    }
}
