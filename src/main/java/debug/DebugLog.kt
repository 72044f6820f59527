package debug

/** The engine bindings' debug log: the app's tagged breadcrumb logger. */
typealias DebugLog = logging.AppLogger
