/*
 * Adapts three providers, for the activity, its lifecycle owner and the engine messenger, into a
 * Dagger Factory for ComplianceBindingImpl. The constructor only stores the providers, so no value
 * is fetched until get runs. Nothing is cached, so a caller that needs one shared binding has to
 * wrap this factory.
 */
package di.compliance;

import android.app.Activity;

import com.ixtenix.engine.compliance.ComplianceBindingImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

import androidx.lifecycle.LifecycleOwner;

import messaging.EngineMessenger;

/**
 * Builds a new binding on every get call; each provider is asked once per call, in the order
 * activity, lifecycleOwner, engineMessenger.
 */
public final class ComplianceBindingFactory implements Factory<ComplianceBindingImpl> {

    public final Provider<Activity> activityProvider;

    public final Provider<LifecycleOwner> lifecycleOwnerProvider;

    public final Provider<EngineMessenger> engineMessengerProvider;

    public ComplianceBindingFactory(Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider, Provider<EngineMessenger> engineMessengerProvider) {
        this.activityProvider = activityProvider;
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
        this.engineMessengerProvider = engineMessengerProvider;
    }

    @Override
    public ComplianceBindingImpl get() {
        Activity activity = activityProvider.get();
        LifecycleOwner lifecycleOwner = lifecycleOwnerProvider.get();
        EngineMessenger engineMessenger = engineMessengerProvider.get();
        // Every call yields a distinct binding, built from whatever the providers return at that
        // moment.
        return new ComplianceBindingImpl(activity, lifecycleOwner, engineMessenger);
    }
}
