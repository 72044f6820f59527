/*
 * Builds a LoadingScreenBindingImpl from the engine messenger, a Context and an optional
 * LoadingScreen, reading all three from their providers on each get().
 */
package app.di.activity

import android.content.Context
import com.ixtenix.felis.loadingscreen.LoadingScreen
import dagger.internal.Factory
import loadingscreen.LoadingScreenBindingImpl
import messaging.EngineMessenger
import javax.inject.Provider

class LoadingScreenPresenterFactory(
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val contextProvider: Provider<Context>,
    private val screenProvider: Provider<out LoadingScreen?>
) : Factory<LoadingScreenBindingImpl> {
    override fun get(): LoadingScreenBindingImpl {
        // screenProvider is declared to yield a nullable LoadingScreen, so when no screen is
        // bound, null is passed straight into the binding.
        return LoadingScreenBindingImpl(
            engineMessengerProvider.get(),
            contextProvider.get(),
            screenProvider.get()
        )
    }
}
