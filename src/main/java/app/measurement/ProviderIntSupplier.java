/*
 * Returns the NumberFlag's int value as a boxed Integer; the long from getIntValue is narrowed, so
 * 4294967297 would become 1.
 */
package app.measurement;

import java.util.List;

import app.measurement.internal.NumberFlag;
import app.measurement.internal.NumberFlagHolder;

public final class ProviderIntSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        List list = Constants.list;
        long l = ((NumberFlag)NumberFlagHolder.flag.get()).getIntValue();
        return (int)l;
    }
}
