package performance

/**
 * A tracker that can report performance-related data.
 */
interface PerformanceTracker {

    /**
     * Starts tracking [span] to be reported later.
     */
    fun startSpan(span: String)

    /**
     * Reports a span with a finished [duration] in milliseconds.
     *
     * This method is thread safe.
     */
    fun recordSpan(span: String, duration: Long)

    /**
     * Finish tracking [span], reporting it.
     */
    fun stopSpan(span: String)

    /**
     * Returns if the [span] is currently being tracked.
     */
    fun isSpanRunning(span: String): Boolean

    /**
     * Runs the [block] tracking it during its execution.
     */
    fun <T> trace(span: String, block: () -> T): T
}
