/*
 * Logger access and a lazy debug extension.
 */
package runtime

import app.provider2.LoggerHolder
import org.slf4j.Logger
import org.slf4j.Marker

/** The compliance module's logger. */
val logger: Logger
    get() = LoggerHolder.logger

/** Logs at debug level under [marker]; the message is built only when that level is on. */
inline fun Logger.d(marker: Marker, message: () -> String) {
    // Being inline, this never runs message() when debug is off for the marker.
    if (isDebugEnabled(marker)) debug(marker, message())
}
