/*
 * Task whose a() calls getConditionalUserProperties on the service in field g of the outer t1_2,
 * passing the two stored filter strings and the receiver. Its b() instead passes null to the
 * receiver's c.
 */
package app.measurement.internal;

import java.util.Objects;

public final class ConditionalUserPropertiesTask extends t1_2.a_2 {

    public final String firstFilter;

    public final String secondFilter;

    public final g1_2 receiver;

    public final t1_2 outer;

    public ConditionalUserPropertiesTask(t1_2 outer, String firstFilter, String secondFilter, g1_2 receiver) {
        outer.super(true);
        this.outer = outer;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
        this.receiver = receiver;
    }

    @Override
    public final void a() {
        f1_2 service = this.outer.g;
        Objects.requireNonNull(service, "null reference");
        service.getConditionalUserProperties(this.firstFilter, this.secondFilter, this.receiver);
    }

    @Override
    public final void b() {
        this.receiver.c(null);
    }
}
