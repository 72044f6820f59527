/*
 * Builds a fresh CoroutineScope from the injected dispatcher plus a SupervisorJob on every get(),
 * so a failing child does not cancel its siblings.
 */
package app.provider

import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class DispatcherScopeProvider2(
    private val dispatcherProvider: Provider<CoroutineDispatcher>
) : Factory<CoroutineScope> {

    override fun get(): CoroutineScope {
        return CoroutineScope(dispatcherProvider.get() + SupervisorJob())
    }
}
