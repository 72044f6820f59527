package debug

import app.logging.AppLogger

/** The engine bindings' debug log: a tagged breadcrumb in the app's logger. */
object DebugLog {
    fun log(tag: String, message: String) = AppLogger.logTagged(tag, message)
}
