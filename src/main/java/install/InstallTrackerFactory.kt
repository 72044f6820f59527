/*
 * Resolves context, dispatcher and scope on every get() and caches no tracker, so sharing depends
 * only on the providers' scoping.
 */
package install

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Each get() makes a new InstallTracker.
 */
class InstallTrackerFactory(
    private val contextProvider: Provider<Context>,
    private val dispatcherProvider: Provider<CoroutineDispatcher>,
    private val scopeProvider: Provider<CoroutineScope>,
) : Factory<InstallTracker> {

    override fun get(): InstallTracker = InstallTracker(contextProvider.get(), dispatcherProvider.get(), scopeProvider.get())
}
