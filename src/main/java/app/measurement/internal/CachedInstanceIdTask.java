/*
 * A controller task that asks the service for the cached app instance id and hands it the holder
 * that receives the result; if the task is cancelled instead, that holder is given null.
 */
package app.measurement.internal;

import java.util.Objects;

public final class CachedInstanceIdTask extends MeasurementController.Task {
    public final ResultHolder callback;
    public final MeasurementController owner;

    public CachedInstanceIdTask(MeasurementController controller, ResultHolder resultHolder) {
        controller.super(true);
        this.callback = resultHolder;
        this.owner = controller;
    }

    @Override
    public final void run() {
        MeasurementService service = owner.service;
        ResultHolder resultHolder = callback;
        Objects.requireNonNull(service, "null reference");
        service.getCachedAppInstanceId(resultHolder);
    }

    @Override
    public final void cancel() {
        callback.deliverResult(null);
    }
}
