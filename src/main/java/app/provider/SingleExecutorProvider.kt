/*
 * Creates a coroutine dispatcher backed by a one-thread pool made through NamedThreadFactory with
 * the name "single". SingleExecutorHolder keeps one shared factory instance.
 */
package app.provider

import app.support.NamedThreadFactory
import dagger.internal.Factory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class SingleExecutorProvider : Factory<CoroutineDispatcher> {

    override fun get(): CoroutineDispatcher {
        // With one thread, tasks sent here run one at a time in submission order, but each get()
        // still creates a separate pool.
        val service: ExecutorService =
            Executors.newFixedThreadPool(1, NamedThreadFactory("single", Executors.defaultThreadFactory()))
        return service.asCoroutineDispatcher()
    }

    object SingleExecutorHolder {
        @JvmField
        val INSTANCE = SingleExecutorProvider()
    }
}
