/*
 * Fetches the app instance id from the analytics object's MeasurementController as a Callable, so
 * the caller can run the wait on a thread of its choosing. Each call posts an InstanceIdTask to
 * the controller's executor and then blocks on a fresh ResultHolder with a wait value of 120000,
 * far above the 500 that AppMeasurementBridge.getAppInstanceId uses.
 */
package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.measurement.internal.InstanceIdTask;
import app.measurement.internal.MeasurementController;
import app.measurement.internal.ResultHolder;

public final class AppInstanceIdCallable implements Callable {
    public final FirebaseAnalytics analytics;

    public AppInstanceIdCallable(FirebaseAnalytics firebaseAnalytics) {
        this.analytics = firebaseAnalytics;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MeasurementController controller = this.analytics.a;
        Objects.requireNonNull(controller);
        ResultHolder resultHolder = new ResultHolder();
        controller.executor.execute(new InstanceIdTask(controller, resultHolder));
        return resultHolder.getStringResult(120000L);
    }
}
