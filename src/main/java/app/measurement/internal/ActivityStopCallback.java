/*
 * Forwards an activity-stop event to the lifecycle listener of the holder's controller. It wraps
 * the stored activity with ObjectWrapper and passes the timestamp field inherited from the
 * superclass, which is bound to that controller as an inner class.
 */
package app.measurement.internal;

import android.app.Activity;

import java.util.Objects;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class ActivityStopCallback extends MeasurementController.SharedPreferencesDataProvider {
    public final MeasurementController.Holder holder;
    public final Activity activity;

    public ActivityStopCallback(MeasurementController.Holder holder, Activity activity) {
        // This qualified super call makes the holder's controller the enclosing instance of the
        // inner superclass, so it must run before either field is assigned.
        holder.controller.super(true);
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onStop() {
        ActivityLifecycleListener lifecycleCallbacks = holder.controller.listener;
        // Throws NullPointerException with the message "null reference" if the controller has no
        // listener when the stop is reported.
        Objects.requireNonNull(lifecycleCallbacks, "null reference");
        lifecycleCallbacks.onActivityStopped(
                ObjectWrapper.wrap(activity), timestamp);
    }
}
