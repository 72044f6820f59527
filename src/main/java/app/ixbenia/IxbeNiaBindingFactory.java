package app.ixbenia;

import android.app.Activity;

import ads.inventory.AdInventory;

import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

import messaging.EngineMessenger;

import networking.JsonSerializer;

import playback.PlaybackController;

/**
 * Each get() creates a new IxbeNiaBindingImpl; nothing is cached here.
 */
public final class IxbeNiaBindingFactory implements Factory<IxbeNiaBindingImpl> {

    public final Provider<Activity> activityProvider;
    public final Provider<EngineMessenger> ixbeNiaConfigProvider;
    public final Provider<BillingBinding> billingProvider;
    public final Provider<AdInventory> storageProvider;
    public final Provider<PlaybackController> analyticsProvider;
    /**
     * This and the next field share the CoroutineScope type and differ only by position. Swapping
     * them in the constructor or in get() still compiles but hands each scope to the wrong slot.
     */
    public final Provider<CoroutineDispatcher> ioDispatcherProvider;
    public final Provider<CoroutineDispatcher> mainDispatcherProvider;
    public final Provider<JsonSerializer> eventBusProvider;

    public IxbeNiaBindingFactory(Provider<Activity> activityProvider,
                                  Provider<EngineMessenger> ixbeNiaConfigProvider,
                                  Provider<BillingBinding> billingProvider,
                                  Provider<AdInventory> storageProvider,
                                  Provider<PlaybackController> analyticsProvider,
                                  Provider<CoroutineDispatcher> ioDispatcherProvider,
                                  Provider<CoroutineDispatcher> mainDispatcherProvider,
                                  Provider<JsonSerializer> eventBusProvider) {

        this.activityProvider = activityProvider;
        this.ixbeNiaConfigProvider = ixbeNiaConfigProvider;
        this.billingProvider = billingProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.mainDispatcherProvider = mainDispatcherProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public IxbeNiaBindingImpl get() {
        // Providers are resolved now, in parameter order. ixbeNiaConfigProvider supplies the
        // EngineMessenger, analyticsProvider the PlaybackController and eventBusProvider the
        // JsonSerializer.
        return new IxbeNiaBindingImpl(
                activityProvider.get(),
                ixbeNiaConfigProvider.get(),
                billingProvider.get(),
                storageProvider.get(),
                analyticsProvider.get(),
                ioDispatcherProvider.get(),
                mainDispatcherProvider.get(),
                eventBusProvider.get()
        );
    }
}
