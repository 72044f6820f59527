package app.logging

/** AppLogger.log(tag, message), the form several bindings call: the same tagged breadcrumb as [AppLogger.logTagged]. */
fun AppLogger.log(tag: String, message: String) = logTagged(tag, message)
