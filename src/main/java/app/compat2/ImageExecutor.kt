package app.compat2

import app.services2.AppServices
import java.util.concurrent.Executor
import kotlinx.coroutines.asExecutor

/**
 * All three executors are created once, on first access, from AppServices.instance.
 */
object ImageExecutor {
    @JvmStatic
    val defaultExecutor: Executor = AppServices.instance.defaultDispatcher.asExecutor()
    @JvmStatic
    val networkExecutor: Executor = AppServices.instance.ioDispatcher.asExecutor()
    @JvmStatic
    val singleThreadExecutor: Executor = AppServices.instance.mainDispatcher.asExecutor()

    /**
     * The same executors under the names the news code uses: downloads and pings on the network
     * one, the rest on the default one.
     */
    @JvmField
    val network: Executor = networkExecutor
    @JvmField
    val background: Executor = defaultExecutor
    @JvmField
    val executor: Executor = defaultExecutor
}
