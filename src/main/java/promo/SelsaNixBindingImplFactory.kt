/*
 * A Dagger factory whose get() reads the four providers and builds a fresh binding, wrapping the
 * dispatcher in a new CoroutineScope each time.
 */
package promo

import ads.inventory.AdInventory
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import selsanix.LegacySelsaNixManager
import selsanix.SelsaNixBindingImpl

/**
 * Builds a new news binding on each get(), falling back on the legacy manager; its work runs in a scope on the
 * graph's dispatcher.
 */
class SelsaNixBindingImplFactory(
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val legacySelsaNixManagerProvider: Provider<LegacySelsaNixManager>,
    private val adInventoryProvider: Provider<AdInventory>,
    private val dispatcherProvider: Provider<*>,
) : Factory<SelsaNixBindingImpl> {
    /**
     * No Job is passed in, so CoroutineScope adds its own; scopes from separate get() calls are
     * independent, and cancelling one leaves the others running. The untyped dispatcher is cast
     * here and fails with ClassCastException if the binding has another type.
     */
    override fun get(): SelsaNixBindingImpl = SelsaNixBindingImpl(
        engineMessengerProvider.get(),
        legacySelsaNixManagerProvider.get(),
        adInventoryProvider.get(),
        CoroutineScope(dispatcherProvider.get() as CoroutineDispatcher),
    )
}
