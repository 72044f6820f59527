/*
 * Exposes a shared instance whose get returns FeatureFlags taken from a FeatureFlagsSource wrapped
 * by c9.p_2.c_2.
 */
package app.measurement.internal;

public final class FeatureFlagsSupplier implements c9.o_2 {
    public static FeatureFlagsSupplier INSTANCE = new FeatureFlagsSupplier();
    public final c9.o_2<FeatureFlags> supplier;

    public FeatureFlagsSupplier() {
        FeatureFlagsSource contextSupplier = new FeatureFlagsSource();
        this.supplier = new c9.p_2.c_2<>(contextSupplier);
    }

    @Override
    public final Object get() {
        // The cast only narrows the type for callers; the value is whatever the wrapped supplier
        // returns.
        return (FeatureFlags) this.supplier.get();
    }
}
