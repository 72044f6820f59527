package di.compliance;

import android.app.Activity;

import com.ixtenix.engine.compliance.ComplianceBindingImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

import androidx.lifecycle.LifecycleOwner;

import messaging.EngineMessenger;

/**
 * Builds a new binding on every get call; each provider is asked once per call, in the order
 * activity, storage, events.
 */
public final class ComplianceBindingFactory implements Factory<ComplianceBindingImpl> {

    public final Provider<Activity> activityProvider;

    public final Provider<LifecycleOwner> storageProvider;

    public final Provider<EngineMessenger> eventsProvider;

    public ComplianceBindingFactory(Provider<Activity> activityProvider, Provider<LifecycleOwner> storageProvider, Provider<EngineMessenger> eventsProvider) {
        this.activityProvider = activityProvider;
        this.storageProvider = storageProvider;
        this.eventsProvider = eventsProvider;
    }

    @Override
    public ComplianceBindingImpl get() {
        Activity activity = activityProvider.get();
        LifecycleOwner storage = storageProvider.get();
        EngineMessenger events = eventsProvider.get();
        return new ComplianceBindingImpl(activity, storage, events);
    }
}
