/*
 * Wraps a Callback so that each of its four notifications is posted to a Handler and runs later on
 * that Handler's thread, in posting order.
 */
package app.feedback;

import android.os.Handler;

import java.util.Objects;

public class MainThreadCallback<V> implements Callback<V> {
    public final Callback<V> delegate;
    public final Handler handler;

    public MainThreadCallback(Callback<V> delegate) {
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // build this wrapper on the thread that should receive the calls; on a thread without a
        // Looper it throws.
        Handler handler = new Handler();
        Objects.requireNonNull(delegate, "feedback must not be null");
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public void onStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onStarted();
            }
        });
    }

    @Override
    public void onSuccess(final V result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onSuccess(result);
            }
        });
    }

    @Override
    public void onCancelled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onCancelled();
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onError(e);
            }
        });
    }
}
