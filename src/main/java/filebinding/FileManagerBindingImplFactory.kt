package filebinding

import dagger.internal.Factory
import filemanager.FileManagerBindingImpl
import files.FileManager
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import share.ShareApi

/**
 * Builds a new file manager binding on each get(); its work runs in a scope on the graph's dispatcher.
 */
class FileManagerBindingImplFactory(
    private val fileManagerProvider: Provider<out FileManager?>,
    private val shareProvider: Provider<ShareApi>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val dispatcherProvider: Provider<*>,
) : Factory<FileManagerBindingImpl> {
    override fun get(): FileManagerBindingImpl = FileManagerBindingImpl(
        fileManagerProvider.get(),
        shareProvider.get(),
        engineMessengerProvider.get(),
        CoroutineScope(dispatcherProvider.get() as CoroutineDispatcher),
    )
}
