package app.billing.felis;

import android.app.Activity;

import androidx.lifecycle.h_2;

import com.ixtenix.felis.billing.api.Billing;

import analytics.Analytics;

import app.compliance.userdata.RemoteConfig;

import jk.x_2;

import messaging.EngineMessenger;

/**
 * Builds a new FelisBillingBinding on each get(), taking one value from each provider.
 */
public final class BillingFlowFactory implements kj.c_2 {

    public final lj.a_2<h_2> lifecycleOwnerProvider;

    public final lj.a_2<Activity> activityProvider;

    public final lj.a_2<x_2> scopeProvider;

    public final lj.a_2<Billing> billingProvider;

    public final lj.a_2<EngineMessenger> engineMessengerProvider;

    public final lj.a_2<Analytics> analyticsProvider;

    public final lj.a_2<RemoteConfig> remoteConfigProvider;

    public final lj.a_2<kotlinx.coroutines.d_2> dispatcherProvider;

    /**
     * Each provider is stored as given; none is resolved until get() runs.
     */
    public BillingFlowFactory(lj.a_2<h_2> lifecycleOwnerProvider, lj.a_2<Activity> activityProvider, lj.a_2<x_2> scopeProvider, lj.a_2<Billing> billingProvider, lj.a_2<EngineMessenger> engineMessengerProvider, lj.a_2<Analytics> analyticsProvider, lj.a_2<RemoteConfig> remoteConfigProvider, lj.a_2<kotlinx.coroutines.d_2> dispatcherProvider) {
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
    public Object get() {
        // Arguments go in the order the binding's constructor expects; swapping two of the same
        // type compiles but miswires.
        return new FelisBillingBinding(lifecycleOwnerProvider.get(), activityProvider.get(), scopeProvider.get(), billingProvider.get(), engineMessengerProvider.get(), analyticsProvider.get(), remoteConfigProvider.get(), dispatcherProvider.get());
    }
}
