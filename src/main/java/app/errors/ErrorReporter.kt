/*
 * A single entry point that passes the throwable unchanged to AppLogger.
 */
package app.errors

import app.logging.AppLogger

/** Reports a handled failure to the crash reporters (the AppLogger sinks). */
object ErrorReporter {
    fun report(throwable: Throwable) = AppLogger.logException(throwable)
}
