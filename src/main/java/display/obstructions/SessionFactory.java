package display.obstructions;

import app.dispatch.HostActivity;

import jk.x_2;

import kotlinx.coroutines.d_2;

import messaging.EngineMessenger;

import networking.JsonSerializer;

import obstructions.DisplayObstructions;

/**
 * Factory for DisplayObstructionsBindingImpl. It keeps no instance, so every get() builds a new
 * binding.
 */
public final class SessionFactory implements kj.c_2 {

    public final lj.a_2<DisplayObstructions> displayObstructionsProvider;

    public final lj.a_2<JsonSerializer> jsonSerializerProvider;
    public final lj.a_2<EngineMessenger> engineMessengerProvider;

    public final lj.a_2<HostActivity> hostActivityProvider;
    public final lj.a_2<x_2> scopeProvider;

    public final lj.a_2<d_2> dispatcherProvider;

    public SessionFactory(lj.a_2<DisplayObstructions> displayObstructionsProvider, lj.a_2<JsonSerializer> jsonSerializerProvider, lj.a_2<EngineMessenger> engineMessengerProvider, lj.a_2<HostActivity> hostActivityProvider, lj.a_2<x_2> scopeProvider, lj.a_2<d_2> dispatcherProvider) {
        this.displayObstructionsProvider = displayObstructionsProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
        this.engineMessengerProvider = engineMessengerProvider;
        this.hostActivityProvider = hostActivityProvider;
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        // All six providers are read at call time. The argument order must match the constructor:
        // obstructions, serializer, messenger, host activity, scope, dispatcher.
        return new DisplayObstructionsBindingImpl(this.displayObstructionsProvider.get(), this.jsonSerializerProvider.get(), this.engineMessengerProvider.get(), this.hostActivityProvider.get(), this.scopeProvider.get(), this.dispatcherProvider.get());
    }
}
