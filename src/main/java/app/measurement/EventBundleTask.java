/*
 * Sends one event and its app id to the measurement service to be bundled into bytes, then returns
 * those bytes through a ResultCallback. Without a connected service proxy the event is logged as
 * discarded, and a RemoteException is logged as well. Only a successful call schedules release of
 * the service connection.
 */
package app.measurement;

import android.os.RemoteException;

import app.measurement.internal.ResultCallback;

public final class EventBundleTask
implements Runnable {
    public final EventData event;
    public final String appId;
    public final ResultCallback callback;
    public final MeasurementManager owner;

    public EventBundleTask(MeasurementManager measurementManager, EventData eventData, String string2, ResultCallback resultCallback) {
        this.event = eventData;
        this.appId = string2;
        this.callback = resultCallback;
        this.owner = measurementManager;
    }

    @Override
    public final void run() {
        byte[] byArray = null;
        try {
            MeasurementServiceProxy service = this.owner.service;
            if (service == null) {
                this.owner.getLogger().errorLogger.logMessage("Discarding data. Failed to send event to service to bundle");
                return;
            }
            // byArray changes from null only when bundleEvent returns, so the callback sees null
            // on both failure paths.
            byArray = service.bundleEvent(this.event, this.appId);
            this.owner.scheduleServiceRelease();
        }
        catch (RemoteException remoteException) {
            this.owner.getLogger().errorLogger.logWithValue("Failed to send event to the service to bundle", remoteException);
        }
        finally {
            // The callback always gets an answer, null when nothing was bundled.
            this.owner.getBundleUtils().sendBytes(this.callback, byArray);
        }
    }
}
