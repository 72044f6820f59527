/*
 * Fetches the app instance id from the connected measurement service and hands it to a result
 * callback. run first checks analytics storage consent. When consent is denied, it clears the
 * cached id in both the preferences and the consent store and returns. Otherwise it asks the
 * service proxy, stores any non-null id in both places and schedules release of the service
 * connection. The finally block runs on every path, including the early returns.
 */
package app.measurement;

import android.os.RemoteException;

import app.measurement.internal.ResultCallback;

import java.util.Objects;

public final class AppInstanceIdTask
implements Runnable {
    public final AppMetadata appInstanceId;
    public final ResultCallback callback;
    public final MeasurementManager owner;

    public AppInstanceIdTask(MeasurementManager measurementManager, AppMetadata appMetadata, ResultCallback resultCallback) {
        this.appInstanceId = appMetadata;
        this.callback = resultCallback;
        this.owner = measurementManager;
    }

    @Override
    public final void run() {
        String string = null;
        try {
            if (!this.owner.getConsentStore().getAnalyticsConsent().isGranted()) {
                this.owner.getLogger().debugLogger.logMessage("Analytics storage consent denied; will not get app instance id");
                // Denied consent wipes both stored copies, so no earlier id stays cached, and the
                // callback then receives null.
                this.owner.getPreferences().appInstanceId.set(null);
                this.owner.getConsentStore().appInstanceIdStore.set(null);
                return;
            }
            MeasurementServiceProxy service = this.owner.service;
            if (service == null) {
                this.owner.getLogger().errorLogger.logMessage("Failed to get app instance id");
                return;
            }
            Objects.requireNonNull(this.appInstanceId, "null reference");
            // string stays null when the service call throws, so the finally block reports null on
            // that path too.
            string = service.getAppInstanceId(this.appInstanceId);
            if (string != null) {
                this.owner.getPreferences().appInstanceId.set(string);
                this.owner.getConsentStore().appInstanceIdStore.set(string);
            }
            this.owner.scheduleServiceRelease();
        }
        catch (RemoteException remoteException) {
            this.owner.getLogger().errorLogger.logWithValue("Failed to get app instance id", remoteException);
        }
        finally {
            // The callback always gets an answer, null when no id was obtained.
            this.owner.getBundleUtils().sendString(this.callback, string);
        }
    }
}
