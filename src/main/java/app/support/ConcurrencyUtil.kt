package app.support

import app.provider2.LoggerHolder
import org.slf4j.Marker

internal object ConcurrencyUtil {
    /**
     * Executes the given suspending function [fn], measuring the time around it.
     */
    internal suspend inline fun logExecutionTime(
        marker: Marker,
        name: String,
        fn: suspend () -> Unit
    ) {
        val logger = LoggerHolder.getLoggerInstance()
        val startMs = System.currentTimeMillis()
        // The start and end times are taken but never logged here; fn runs only once, inline in
        // the caller.
        fn()
        val endMs = System.currentTimeMillis()
    }
}
