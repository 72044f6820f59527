/*
 * A Dagger factory whose get() reads all six providers each time and builds a fresh
 * DisplayObstructionsBindingImpl, so nothing is cached here.
 */
package obstructionsbinding

import androidx.fragment.app.FragmentActivity
import dagger.internal.Factory
import display.obstructions.DisplayObstructionsBindingImpl
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import networking.JsonSerializer
import obstructions.DisplayObstructions

/**
 * Builds a new display obstructions binding on each get(). The JSON serializer and the background dispatcher
 * come from the app graph's untyped factories.
 */
class DisplayObstructionsBindingImplFactory(
    private val displayObstructionsProvider: Provider<DisplayObstructions>,
    private val jsonParserProvider: Provider<*>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val activityProvider: Provider<FragmentActivity>,
    private val activityScopeProvider: Provider<out CoroutineScope>,
    private val backgroundDispatcherProvider: Provider<*>,
) : Factory<DisplayObstructionsBindingImpl> {
    /**
     * The JSON serializer and background dispatcher providers are untyped and are cast here, so a
     * mismatched binding throws ClassCastException when get() runs. The activity scope provider is
     * declared with out CoroutineScope, so a provider of any CoroutineScope subtype fits without a
     * cast.
     */
    override fun get(): DisplayObstructionsBindingImpl = DisplayObstructionsBindingImpl(
        displayObstructionsProvider.get(),
        jsonParserProvider.get() as JsonSerializer,
        engineMessengerProvider.get(),
        activityProvider.get(),
        activityScopeProvider.get(),
        backgroundDispatcherProvider.get() as CoroutineDispatcher,
    )
}
