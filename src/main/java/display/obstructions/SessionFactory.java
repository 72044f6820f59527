/*
 * Builds a DisplayObstructionsBindingImpl for dependency injection from six stored providers. Each
 * get() call fetches all six values at that moment and passes them to a new binding. No binding is
 * cached here, and the host activity, scope and dispatcher are whatever the providers return at
 * call time.
 */
package display.obstructions;

import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import messaging.EngineMessenger;

import networking.JsonSerializer;

import obstructions.DisplayObstructions;

public final class SessionFactory implements dagger.internal.Factory<DisplayObstructionsBindingImpl> {

    public final javax.inject.Provider<DisplayObstructions> displayObstructionsProvider;

    public final javax.inject.Provider<JsonSerializer> jsonSerializerProvider;
    public final javax.inject.Provider<EngineMessenger> engineMessengerProvider;

    public final javax.inject.Provider<FragmentActivity> hostActivityProvider;
    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

    public SessionFactory(javax.inject.Provider<DisplayObstructions> displayObstructionsProvider, javax.inject.Provider<JsonSerializer> jsonSerializerProvider, javax.inject.Provider<EngineMessenger> engineMessengerProvider, javax.inject.Provider<FragmentActivity> hostActivityProvider, javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
        this.displayObstructionsProvider = displayObstructionsProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
        this.engineMessengerProvider = engineMessengerProvider;
        this.hostActivityProvider = hostActivityProvider;
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final DisplayObstructionsBindingImpl get() {
        // All dependencies are resolved eagerly and none are wrapped in a Lazy. Creating a binding
        // therefore also creates any display obstructions, serializer or messenger instance that
        // its provider builds on demand.
        return new DisplayObstructionsBindingImpl(this.displayObstructionsProvider.get(), this.jsonSerializerProvider.get(), this.engineMessengerProvider.get(), this.hostActivityProvider.get(), this.scopeProvider.get(), this.dispatcherProvider.get());
    }
}
