/*
 * Wraps ServicesFactory, giving it the three typed providers plus a lambda that makes a coroutine
 * scope; get() forwards to it and casts the result.
 */
package filebinding

import dagger.internal.Factory
import filemanager.FileManagerBindingImpl
import filemanager.ServicesFactory
import files.FileManager
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import share.ShareApi

/**
 * The graph's factory of the file manager binding: ServicesFactory builds a new binding on each get(), its work
 * running in a scope on the graph's dispatcher.
 */
class FileManagerBindingImplFactory(
    fileManagerProvider: Provider<FileManager>,
    shareProvider: Provider<ShareApi>,
    engineMessengerProvider: Provider<EngineMessenger>,
    dispatcherProvider: Provider<*>,
) : Factory<FileManagerBindingImpl> {
    private val factory = ServicesFactory(fileManagerProvider, shareProvider, engineMessengerProvider) {
        // The untyped dispatcher provider's value is cast, so a non-dispatcher fails with
        // ClassCastException. Each run of the lambda creates a fresh CoroutineScope.
        CoroutineScope(dispatcherProvider.get() as CoroutineDispatcher)
    }

    override fun get() = factory.get() as FileManagerBindingImpl
}
