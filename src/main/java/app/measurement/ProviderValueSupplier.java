/*
 * Returns the value of the ValueFlag currently held in ValueFlagHolder.flag, read fresh on each
 * call.
 */
package app.measurement;

import java.util.List;

import app.measurement.internal.ValueFlag;
import app.measurement.internal.ValueFlagHolder;

public final class ProviderValueSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        List list = Constants.list;
        return ((ValueFlag)ValueFlagHolder.flag.get()).getValue();
    }
}
