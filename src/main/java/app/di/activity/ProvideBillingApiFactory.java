/*
 * Supplies the BillingDelegate singleton as a raw Object; the factory holds no state, so one
 * Holder instance serves all callers.
 */
package app.di.activity;

import com.ixtenix.felis.billing.api.BillingDelegate;

import dagger.internal.Factory;

public final class ProvideBillingApiFactory implements Factory {
    @Override
    public Object get() {
        return BillingDelegate.INSTANCE;
    }

    public static final class Holder {
        public static final ProvideBillingApiFactory instance = new ProvideBillingApiFactory();
    }
}
