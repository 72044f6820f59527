/*
 * Dagger factory that creates a new VerificationRepositoryImpl on each get(), fed by a
 * JsonSerializer, ReceiptVerificationApi, CommonQueryParamsProvider, EnvironmentInfo and
 * CoroutineScope.
 */
package app.billing;

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;

import app.billing2.ReceiptVerificationApi;
import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

import networking.JsonSerializer;

public final class PurchaseUseCase implements Factory {

    public final Provider<JsonSerializer> dispatcherProvider;
    public final Provider<ReceiptVerificationApi> authProvider;
    public final Provider<CommonQueryParamsProvider> queryParamsProvider;
    public final Provider<EnvironmentInfo> clientProvider;
    /**
     * Supplies the CoroutineScope for the last constructor slot; the JsonSerializer comes from
     * dispatcherProvider.
     */
    public final Provider<CoroutineScope> dispatcherProvider2;

    public PurchaseUseCase(Provider<JsonSerializer> dispatcherProvider,
                           Provider<ReceiptVerificationApi> authProvider,
                           Provider<CommonQueryParamsProvider> queryParamsProvider,
                           Provider<EnvironmentInfo> clientProvider,
                           Provider<CoroutineScope> dispatcherProvider2) {

        this.dispatcherProvider = dispatcherProvider;
        this.authProvider = authProvider;
        this.queryParamsProvider = queryParamsProvider;
        this.clientProvider = clientProvider;
        this.dispatcherProvider2 = dispatcherProvider2;
    }

    @Override
    public Object get() {
        // Every provider is called once per get(), so each repository receives whatever instance
        // its provider hands out at that moment.
        return new VerificationRepositoryImpl(
                dispatcherProvider.get(),
                authProvider.get(),
                queryParamsProvider.get(),
                clientProvider.get(),
                dispatcherProvider2.get()
        );
    }
}
