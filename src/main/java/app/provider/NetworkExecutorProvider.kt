/*
 * Creates a coroutine dispatcher backed by a fixed pool of four threads made through
 * NamedThreadFactory with the name "network". NetworkExecutorHolder holds one shared factory
 * instance.
 */
package app.provider

import app.support.NamedThreadFactory
import dagger.internal.Factory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class NetworkExecutorProvider : Factory<CoroutineDispatcher> {

    override fun get(): CoroutineDispatcher {
        // Each get() makes a new pool, and its four threads cap how many tasks this dispatcher
        // runs at once.
        val service: ExecutorService =
            Executors.newFixedThreadPool(4, NamedThreadFactory("network", Executors.defaultThreadFactory()))
        return service.asCoroutineDispatcher()
    }

    object NetworkExecutorHolder {
        @JvmField
        val INSTANCE = NetworkExecutorProvider()
    }
}
