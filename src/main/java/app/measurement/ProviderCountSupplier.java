/*
 * Returns the count from the ObjectFlag currently held in ObjectFlagHolder.flag, read fresh on
 * each call.
 */
package app.measurement;

import app.measurement.internal.ObjectFlag;
import app.measurement.internal.ObjectFlagHolder;

public final class ProviderCountSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        return ((ObjectFlag)ObjectFlagHolder.flag.get()).getCount();
    }
}
