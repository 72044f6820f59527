/*
 * Supplies InstalledAppsProviderImpl instances for dependency injection. The constructor only
 * stores four providers. Each get() call pulls a fresh value from every provider and builds a new
 * InstalledAppsProviderImpl from them, so nothing is created or cached in this factory.
 */
package app.info;

import android.content.Context;

import com.ixtenix.compliance.api.Compliance;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ComplianceFactory implements dagger.internal.Factory<InstalledAppsProviderImpl> {

    public final javax.inject.Provider<Context> contextProvider;

    public final javax.inject.Provider<Compliance> complianceProvider;
    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

    public final javax.inject.Provider<CoroutineDispatcher> otherDispatcherProvider;

    public ComplianceFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Compliance> complianceProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider, javax.inject.Provider<CoroutineDispatcher> otherDispatcherProvider) {
        this.contextProvider = contextProvider;
        this.complianceProvider = complianceProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.otherDispatcherProvider = otherDispatcherProvider;
    }

    @Override
    public final InstalledAppsProviderImpl get() {
        // Two arguments share the CoroutineDispatcher type, so swapping dispatcherProvider and
        // otherDispatcherProvider would still compile; keep them in the constructor's order.
        return new InstalledAppsProviderImpl(this.contextProvider.get(), this.complianceProvider.get(), this.dispatcherProvider.get(), this.otherDispatcherProvider.get());
    }
}
