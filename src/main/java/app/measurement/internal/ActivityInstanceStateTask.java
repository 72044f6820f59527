/*
 * Task whose a() hands the stored activity, wrapped in a new i7.b_2, together with the receiver
 * and the inherited field p, to onActivitySaveInstanceState on the service held in field g of the
 * t1_2 reached through callbacks.this$0.
 */
package app.measurement.internal;

import android.app.Activity;

import java.util.Objects;

public final class ActivityInstanceStateTask extends t1_2.a_2 {

    public final Activity activity;

    public final g1_2 receiver;

    public final t1_2.b_2 callbacks;

    public ActivityInstanceStateTask(t1_2.b_2 callbacks, Activity activity, g1_2 receiver) {
        callbacks.this$0.super(true);
        this.callbacks = callbacks;
        this.activity = activity;
        this.receiver = receiver;
    }

    @Override
    public final void a() {
        f1_2 service = this.callbacks.this$0.g;
        // If g has not been set when a() runs, this throws NullPointerException with the message
        // "null reference" and the service is never called.
        Objects.requireNonNull(service, "null reference");
        service.onActivitySaveInstanceState(new i7.b_2<>(this.activity), this.receiver, this.p);
    }
}
