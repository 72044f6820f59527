package filemanager;

import app.datacheck.AppDataChecker;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

import messaging.EngineMessenger;

import share.ShareApi;

/**
 * Each provider yields the type in its declaration, whatever the field name says: serviceProvider
 * gives the AppDataChecker and clientProvider gives the CoroutineScope.
 */
public final class ServicesFactory implements Factory {
    public final Provider<AppDataChecker> serviceProvider;
    public final Provider<ShareApi> settingsProvider;
    public final Provider<EngineMessenger> storageProvider;
    public final Provider<CoroutineScope> clientProvider;

    public ServicesFactory(Provider<AppDataChecker> serviceProvider, Provider<ShareApi> settingsProvider, Provider<EngineMessenger> storageProvider, Provider<CoroutineScope> clientProvider) {
        this.serviceProvider = serviceProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Every call resolves all four providers and builds a new FileManagerBindingImpl, passing them
     * in constructor order.
     */
    @Override
    public Object get() {
        AppDataChecker appDataChecker = this.serviceProvider.get();
        ShareApi shareApi = this.settingsProvider.get();
        EngineMessenger engineMessenger = this.storageProvider.get();
        CoroutineScope coroutineScope = this.clientProvider.get();
        return new FileManagerBindingImpl(appDataChecker, shareApi, engineMessenger, coroutineScope);
    }
}
