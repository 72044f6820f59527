/*
 * Dagger factory that, on each get(), resolves a CoroutineScope and an Analytics instance from its
 * two providers and constructs a new ServiceConnectionImpl from them; the fields httpClient and
 * deviceInfo hold those providers in that order.
 */
package app.billing.purchase;

import app.analytics3.Analytics;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSessionFactory implements Factory {
    public final Provider<CoroutineScope> httpClient;
    public final Provider<Analytics> deviceInfo;

    public DeviceSessionFactory(Provider<CoroutineScope> httpClient, Provider<Analytics> deviceInfo) {
        this.httpClient = httpClient;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Object get() {
        CoroutineScope httpClient = this.httpClient.get();
        Analytics deviceInfo = this.deviceInfo.get();
        return new ServiceConnectionImpl(httpClient, deviceInfo);
    }
}
