/*
 * Returns, boxed, the isActive result of the ConfigFlags currently held in ConfigFlagsHolder.flag,
 * read fresh on each call.
 */
package app.measurement;

import java.util.List;

import app.measurement.internal.ConfigFlags;
import app.measurement.internal.ConfigFlagsHolder;

public final class ProviderBooleanSupplier
implements ProviderSupplier {
    @Override
    public final Object get() {
        List list = Constants.list;
        return ((ConfigFlags)ConfigFlagsHolder.flag.get()).isActive();
    }
}
