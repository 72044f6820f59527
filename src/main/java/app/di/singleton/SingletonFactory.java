/*
 * Stateless factory, shared through Holder.INSTANCE, whose get() returns a new ReadyState on every
 * call.
 */
package app.di.singleton;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {

    public static final class Holder {
        public static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    @Override
    public Object get() {
        return new ReadyState();
    }
}
