package app.provider2

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object LoggerHolder {
    /**
     * The logger is created only on first access.
     */
    @JvmStatic
    val loggerInstance by lazy {
        LoggerFactory.getLogger(LoggerHolder::class.java)
    }
    val logger: Logger
        get() = loggerInstance
}
