/*
 * Returns, boxed, the long value of the NumberFlag currently held in NumberFlagHolder.flag, read
 * fresh on each call.
 */
package app.measurement;

import java.util.List;

import app.measurement.internal.NumberFlag;
import app.measurement.internal.NumberFlagHolder;

public final class ProviderLongSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        List list = Constants.list;
        return ((NumberFlag)NumberFlagHolder.flag.get()).getLongValue();
    }
}
