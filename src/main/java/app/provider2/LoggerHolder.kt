package app.provider2

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object LoggerHolder {
    /**
     * The logger is created only on first access.
     */
    @get:JvmName("lazyLoggerInstance")
    val loggerInstance by lazy {
        LoggerFactory.getLogger(LoggerHolder::class.java)
    }
    @get:JvmName("loggerProperty")
    val logger: Logger
        get() = loggerInstance

    // The same logger in the call forms the rest of the code uses (Java statics, getter and call style).
    @JvmStatic
    fun getLoggerInstance(): Logger = loggerInstance

    @JvmStatic
    fun getLogger(): Logger = loggerInstance

    fun logger(): Logger = loggerInstance

    @JvmStatic
    fun getInstance(): Logger = loggerInstance

    fun get(): Logger = loggerInstance

    object LoggerInstance {
        @JvmStatic
        fun getLogger(): Logger = loggerInstance
    }
}

/** The app's logger as a top-level call, the form some callers import. */
fun logger(): Logger = LoggerHolder.loggerInstance
