/*
 * Task whose a() passes the two stored strings and the Bundle, unchanged, to
 * clearConditionalUserProperty on the service held in field g of the outer t1_2.
 */
package app.measurement.internal;

import android.os.Bundle;

import java.util.Objects;

public final class ClearConditionalUserPropertyTask extends t1_2.a_2 {

    public final String firstName;

    public final String secondName;

    public final Bundle params;

    public final t1_2 outer;

    public ClearConditionalUserPropertyTask(t1_2 outer, String firstName, String secondName, Bundle params) {
        // a_2 is an inner class of t1_2, so outer is supplied as its enclosing instance.
        outer.super(true);
        this.firstName = firstName;
        this.secondName = secondName;
        this.params = params;
        this.outer = outer;
    }

    @Override
    public final void a() {
        f1_2 service = this.outer.g;
        Objects.requireNonNull(service, "null reference");
        service.clearConditionalUserProperty(this.firstName, this.secondName, this.params);
    }
}
