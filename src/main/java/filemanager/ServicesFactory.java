/*
 * Builds a FileManagerBindingImpl for dependency injection from four providers: an AppDataChecker,
 * a ShareApi, an EngineMessenger and a CoroutineScope. Each get() call fetches one value from
 * every provider, in that order, and constructs a new binding, so nothing is cached at this level.
 */
package filemanager;

import app.datacheck.AppDataChecker;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

import messaging.EngineMessenger;

import share.ShareApi;

public final class ServicesFactory implements Factory {
    /**
     * Supplies the AppDataChecker that get() passes as the binding's first constructor argument.
     */
    public final Provider<AppDataChecker> fileManagerProvider;
    public final Provider<ShareApi> shareProvider;
    public final Provider<EngineMessenger> engineMessengerProvider;
    public final Provider<CoroutineScope> scopeProvider;

    public ServicesFactory(Provider<AppDataChecker> fileManagerProvider, Provider<ShareApi> shareProvider, Provider<EngineMessenger> engineMessengerProvider, Provider<CoroutineScope> scopeProvider) {
        this.fileManagerProvider = fileManagerProvider;
        this.shareProvider = shareProvider;
        this.engineMessengerProvider = engineMessengerProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public Object get() {
        AppDataChecker appDataChecker = this.fileManagerProvider.get();
        ShareApi shareApi = this.shareProvider.get();
        EngineMessenger engineMessenger = this.engineMessengerProvider.get();
        CoroutineScope coroutineScope = this.scopeProvider.get();
        return new FileManagerBindingImpl(appDataChecker, shareApi, engineMessenger, coroutineScope);
    }
}
