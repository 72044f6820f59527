/*
 * Supplies a new CoroutineScope that combines the injected dispatcher with a SupervisorJob on each
 * get(). The same construction is also exposed statically as provideScope and createScope.
 */
package app.provider

import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class ScopeProvider2(
    private val dispatcherProvider: Provider<CoroutineDispatcher>
) : Factory<CoroutineScope> {

    override fun get(): CoroutineScope {
        return ScopeProvider2.provideScope(dispatcherProvider.get())
    }

    companion object {
        @JvmStatic
        fun provideScope(dispatcher: CoroutineDispatcher): CoroutineScope {
            // Every call creates its own SupervisorJob, so cancelling one returned scope leaves
            // the others running, and a failed child does not cancel its siblings.
            return CoroutineScope(dispatcher + SupervisorJob())
        }

        /** The same scope, under the name the config value provider calls. */
        @JvmStatic
        fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope = provideScope(dispatcher)
    }
}
