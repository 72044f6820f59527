package app.runtime

import org.slf4j.Logger

object LoggerHolder {
    @JvmStatic
    val logger: Logger
        get() = loggerInstance.value as Logger

    @JvmField
    val loggerInstance: Lazy<Any?> = lazy(ServiceProviders.loggerProvider)
}
