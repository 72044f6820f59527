/*
 * Kotlin one-argument function that passes a flag, fixed at construction, to the
 * Billing.AvailabilityListener it is invoked with and returns Unit; an argument that is not such a
 * listener fails the cast.
 */
package app.billing.purchase;

import com.ixtenix.felis.billing.api.Billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BillingEnabledAction implements Function1 {
    public final boolean enabled;

    public BillingEnabledAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object listener) {
        boolean enabled = this.enabled;
        ((Billing.AvailabilityListener) listener).onAvailabilityChanged(enabled);
        return Unit.INSTANCE;
    }
}
