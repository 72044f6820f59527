package compliance.di

import coroutines.CoroutineScope
import coroutines.SupervisorJobFactory
import inject.Factory
import kotlinx.coroutines.CoroutineDispatcher
import providers.Provider

class CoroutineScopeProvider constructor(
    val dispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<CoroutineScope> {
    /**
     * Adding a SupervisorJob lets one failing child coroutine fail without cancelling its siblings
     * in this scope.
     */
    override fun get(): CoroutineScope = kotlinx.coroutines.f_2.a(
        dispatcherProvider.get()
                + SupervisorJobFactory.SupervisorJob()
    )
}
