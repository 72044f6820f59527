/*
 * A MeasurementController.Task that, when run, asks the controller's service to begin exposure for
 * the stored ad unit id, passing the timestamp inherited from Task.
 */
package app.measurement.internal;

import java.util.Objects;

public final class AdUnitExposureTask extends MeasurementController.Task {
    public final String adUnitId;
    public final MeasurementController owner;

    public AdUnitExposureTask(MeasurementController controller, String adUnitId) {
        controller.super(true);
        this.adUnitId = adUnitId;
        this.owner = controller;
    }

    @Override
    public final void run() {
        MeasurementService service = owner.service;
        String unit = adUnitId;
        // Throws NullPointerException when the controller has no service at run time, instead of
        // skipping the call.
        Objects.requireNonNull(service, "null reference");
        service.beginAdUnitExposure(unit, timestamp);
    }
}
