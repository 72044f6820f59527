package app.runtime

import java.util.Objects
import org.slf4j.Logger
import org.slf4j.MarkerFactory

object ThreadStateNames {

    /** Name for a state code from 1 to 7; any other code fails. */
    @JvmStatic
    fun threadStateName(state: Int): String = when (state) {
        1 -> "NEW"
        2 -> "BLOCKED"
        3 -> "RUNNABLE"
        4 -> "TERMINATED"
        5 -> "TIMED_WAITING"
        6 -> "WAITING"
        7 -> "UNKNOWN"
        else -> throw NullPointerException()
    }

    /** Fails with [message] when no marker is returned for [markerName]. */
    @JvmStatic
    fun checkMarker(markerName: String, message: String, logger: Logger) {
        // Only the marker lookup result is checked; the marker itself is discarded.
        MarkerFactory.getMarker(markerName) ?: throw NullPointerException("$message must not be null")
        // A null logger also fails here.
        Objects.requireNonNull(logger)
    }
}
