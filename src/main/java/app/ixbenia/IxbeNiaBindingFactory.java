/*
 * Dagger factory that assembles an IxbeNiaBindingImpl from eight providers: an Activity, an
 * EngineMessenger, a BillingBinding, an AdInventory, a PlaybackController, two
 * CoroutineDispatchers and a JsonSerializer. The constructor only stores the providers; get()
 * resolves all eight and passes them straight through. Because the class is typed as
 * Factory<IxbeNiaBindingImpl>, get() returns the concrete type and callers need no cast.
 */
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
    public final Provider<EngineMessenger> messengerProvider;
    public final Provider<BillingBinding> billingProvider;
    public final Provider<AdInventory> inventoryProvider;
    public final Provider<PlaybackController> hostProvider;
    /**
     * Two providers share the CoroutineDispatcher type, so the compiler cannot catch a swap
     * between them; this one must stay in the sixth constructor slot and mainDispatcherProvider in
     * the seventh.
     */
    public final Provider<CoroutineDispatcher> ioDispatcherProvider;
    public final Provider<CoroutineDispatcher> mainDispatcherProvider;
    public final Provider<JsonSerializer> jsonSerializerProvider;

    /**
     * Changing the parameter list means updating the field assignments here and the argument order
     * in get() together, because repeated types leave no compile-time check on the pairing.
     */
    public IxbeNiaBindingFactory(Provider<Activity> activityProvider,
                                  Provider<EngineMessenger> messengerProvider,
                                  Provider<BillingBinding> billingProvider,
                                  Provider<AdInventory> inventoryProvider,
                                  Provider<PlaybackController> hostProvider,
                                  Provider<CoroutineDispatcher> ioDispatcherProvider,
                                  Provider<CoroutineDispatcher> mainDispatcherProvider,
                                  Provider<JsonSerializer> jsonSerializerProvider) {

        this.activityProvider = activityProvider;
        this.messengerProvider = messengerProvider;
        this.billingProvider = billingProvider;
        this.inventoryProvider = inventoryProvider;
        this.hostProvider = hostProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.mainDispatcherProvider = mainDispatcherProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
    }

    @Override
    public IxbeNiaBindingImpl get() {
        // Providers are resolved now, in parameter order.
        return new IxbeNiaBindingImpl(
                activityProvider.get(),
                messengerProvider.get(),
                billingProvider.get(),
                inventoryProvider.get(),
                hostProvider.get(),
                ioDispatcherProvider.get(),
                mainDispatcherProvider.get(),
                jsonSerializerProvider.get()
        );
    }
}
