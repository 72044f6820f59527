/*
 * Dagger factory with no dependencies; Holder.INSTANCE shares one factory object, yet each get()
 * still constructs a fresh AppState.
 */
package app.billing.purchase;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {

    public SingletonFactory() {
    }

    @Override
    public Object get() {
        return new AppState();
    }

    public static final class Holder {
        public static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
