/*
 * Exposes one slf4j logger, created lazily on first access from ServiceProviders.loggerProvider,
 * then reused.
 */
package app.runtime

import org.slf4j.Logger

object LoggerHolder {
    @JvmStatic
    @get:JvmName("loggerProperty")
    val logger: Logger
        get() = loggerInstance.value as Logger

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmField
    val loggerInstance: Lazy<Any?> = lazy(ServiceProviders.loggerProvider)
}
