package app.volume;

import android.content.Context;

import jk.x_2;

import kj.c_2;

import kotlinx.coroutines.d_2;

import lj.a_2;

/**
 * Builds a VolumeChangeListener. The HTTP client is passed wrapped, not resolved, while context
 * and dispatcher are resolved immediately.
 */
public final class ReceiverFactory implements c_2 {
    public final a_2<Context> context;
    public final a_2<d_2> dispatcher;
    public final a_2<x_2> httpClient;

    public ReceiverFactory(a_2<Context> context, a_2<d_2> dispatcher, a_2<x_2> httpClient) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.httpClient = httpClient;
    }

    @Override
    public Object get() {
        Context context = this.context.get();
        d_2 dispatcher = this.dispatcher.get();
        jj.a_2 httpClient = kj.b_2.b(this.httpClient);
        return new VolumeChangeListener(context, dispatcher, httpClient);
    }
}
