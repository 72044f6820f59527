package app.di.activity;

import com.ixtenix.felis.billing.api.BillingDelegate;

import dagger.internal.Factory;
import com.ixtenix.felis.billing.api.Billing;

/**
 * Always returns the BillingDelegate singleton.
 */
public final class ProvideBillingApiFactory implements Factory<Billing> {
    @Override
    public Billing get() {
        return BillingDelegate.INSTANCE;
    }

    public static final class Holder {
        public static final ProvideBillingApiFactory instance = new ProvideBillingApiFactory();
    }
}
