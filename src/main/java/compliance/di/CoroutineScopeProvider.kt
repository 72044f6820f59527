/*
 * Dagger factory that builds a new CoroutineScope on each get() from the injected dispatcher. The
 * scope uses a fresh SupervisorJob, so a failing child does not cancel its siblings.
 */
package compliance.di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Provider

class CoroutineScopeProvider constructor(
    val dispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<CoroutineScope> {
    override fun get(): CoroutineScope = kotlinx.coroutines.CoroutineScope(
        dispatcherProvider.get()
                + SupervisorJob()
    )
}
