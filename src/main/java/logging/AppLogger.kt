/*
 * Every call that is not an error goes to logTagged with the tag and message unchanged, whatever
 * its name, so debug, d, info and logLifecycle add no level of their own.
 */
package logging

import app.logging.EventType

/**
 * The app's breadcrumb logger under the name the engine bindings call: each call is a tagged breadcrumb, an error one
 * at error level.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String, message: String) = app.logging.AppLogger.logTagged(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun d(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun info(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun logLifecycle(tag: String, message: String) = log(tag, message)

    /**
     * The tag is folded into the event text, so error("Net", "timeout") records "[Net] timeout"
     * with an empty attribute map.
     */
    @JvmStatic
    fun error(tag: String, message: String) =
        app.logging.AppLogger.recordEvent("[$tag] $message", emptyMap(), EventType.Error)

    /**
     * A throwable goes to logException instead of recordEvent.
     */
    @JvmStatic
    fun error(e: Throwable) = app.logging.AppLogger.logException(e)
}
