package logging

/** The app's breadcrumb logger under the name the engine bindings call: log(tag, message) is a tagged breadcrumb. */
object AppLogger {
    @JvmStatic
    fun log(tag: String, message: String) = app.logging.AppLogger.logTagged(tag, message)
}
