/*
 * Dagger factory that creates a new VolumeChangeListener on each get() call.
 */
package app.volume;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Builds a VolumeChangeListener. The scope is passed wrapped, not resolved, while context
 * and dispatcher are resolved immediately.
 */
public final class ReceiverFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<CoroutineDispatcher> dispatcher;
    public final Provider<CoroutineScope> scope;

    public ReceiverFactory(Provider<Context> context, Provider<CoroutineDispatcher> dispatcher, Provider<CoroutineScope> scope) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.scope = scope;
    }

    @Override
    public Object get() {
        Context context = this.context.get();
        CoroutineDispatcher dispatcher = this.dispatcher.get();
        // The Lazy is rebuilt on each get(), so each listener resolves its scope at most once, on
        // first use. Listeners share a scope only when the scope provider itself is scoped.
        dagger.Lazy scope = dagger.internal.DoubleCheck.lazy(this.scope);
        return new VolumeChangeListener(context, dispatcher, scope);
    }
}
