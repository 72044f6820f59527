/*
 * Dagger factory for FelisBillingBinding: it holds eight providers, and on each get() it asks
 * every one of them for a value and passes the results to a new FelisBillingBinding. No instance
 * is kept between calls, so whether two bindings share a lifecycle, activity, scope or other
 * argument depends only on how each provider is bound.
 */
package app.billing.felis;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.ixtenix.felis.billing.api.Billing;

import app.analytics3.Analytics;

import app.compliance.userdata.RemoteConfig;

import kotlinx.coroutines.CoroutineScope;

import messaging.EngineMessenger;

public final class BillingFlowFactory implements dagger.internal.Factory<FelisBillingBinding> {

    public final javax.inject.Provider<Lifecycle> lifecycleOwnerProvider;

    public final javax.inject.Provider<Activity> activityProvider;

    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<Billing> billingProvider;

    public final javax.inject.Provider<EngineMessenger> engineMessengerProvider;

    public final javax.inject.Provider<Analytics> analyticsProvider;

    public final javax.inject.Provider<RemoteConfig> remoteConfigProvider;

    public final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

    /**
     * Only stores the providers, so nothing is resolved until get(); the parameter order is the
     * order in which get() passes the values on.
     */
    public BillingFlowFactory(javax.inject.Provider<Lifecycle> lifecycleOwnerProvider, javax.inject.Provider<Activity> activityProvider, javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<Billing> billingProvider, javax.inject.Provider<EngineMessenger> engineMessengerProvider, javax.inject.Provider<Analytics> analyticsProvider, javax.inject.Provider<RemoteConfig> remoteConfigProvider, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider) {
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
        this.activityProvider = activityProvider;
        this.scopeProvider = scopeProvider;
        this.billingProvider = billingProvider;
        this.engineMessengerProvider = engineMessengerProvider;
        this.analyticsProvider = analyticsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public FelisBillingBinding get() {
        // Providers are called left to right in the FelisBillingBinding constructor's parameter
        // order; an exception from any provider stops construction and propagates to the caller.
        return new FelisBillingBinding(lifecycleOwnerProvider.get(), activityProvider.get(), scopeProvider.get(), billingProvider.get(), engineMessengerProvider.get(), analyticsProvider.get(), remoteConfigProvider.get(), dispatcherProvider.get());
    }
}
