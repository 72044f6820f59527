package app.volume;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Builds a VolumeChangeListener. The HTTP client is passed wrapped, not resolved, while context
 * and dispatcher are resolved immediately.
 */
public final class ReceiverFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<CoroutineDispatcher> dispatcher;
    public final Provider<CoroutineScope> httpClient;

    public ReceiverFactory(Provider<Context> context, Provider<CoroutineDispatcher> dispatcher, Provider<CoroutineScope> httpClient) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.httpClient = httpClient;
    }

    @Override
    public Object get() {
        Context context = this.context.get();
        CoroutineDispatcher dispatcher = this.dispatcher.get();
        dagger.Lazy httpClient = dagger.internal.DoubleCheck.lazy(this.httpClient);
        return new VolumeChangeListener(context, dispatcher, httpClient);
    }
}
