/*
 * Supplier kept in the static field instance; get() delegates to a c9.p_2.c_2 built around a new
 * yb_2 and returns its result as zb_2.
 */
package app.measurement.internal;

public final class SharedSupplier implements c9.o_2 {

    public static SharedSupplier instance = new SharedSupplier();

    public final c9.o_2<zb_2> supplier;

    public SharedSupplier() {
        this.supplier = new c9.p_2.c_2<>(new yb_2());
    }

    @Override
    public final Object get() {
        return (zb_2) this.supplier.get();
    }
}
