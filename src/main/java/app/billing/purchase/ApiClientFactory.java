/*
 * Dagger factory that constructs a new PurchaseNotifier on every get() call, resolving the
 * CoroutineScope provider at that moment rather than at construction, so any sharing depends on
 * that provider.
 */
package app.billing.purchase;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClientFactory implements Factory<PurchaseNotifier> {
    public final Provider<CoroutineScope> httpClient;

    public ApiClientFactory(Provider<CoroutineScope> httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public PurchaseNotifier get() {
        CoroutineScope httpClient = this.httpClient.get();
        return new PurchaseNotifier(httpClient);
    }
}
