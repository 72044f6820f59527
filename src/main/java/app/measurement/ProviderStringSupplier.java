/*
 * Returns the string value of the StringFlag currently held in StringFlagHolder.flag, read fresh
 * on each call.
 */
package app.measurement;

import java.util.List;

import app.measurement.internal.StringFlag;
import app.measurement.internal.StringFlagHolder;

public final class ProviderStringSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        List list = Constants.list;
        return ((StringFlag)StringFlagHolder.flag.get()).getValue();
    }
}
