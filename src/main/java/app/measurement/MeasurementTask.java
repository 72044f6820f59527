/*
 * Runs one of two jobs chosen by taskType. Mode 0 is owned by an AppMeasurementDynamiteService. On
 * the main thread it checks Google Play services availability and either answers the callback with
 * empty bytes or queues an EventBundleTask on the service thread. Any other mode is owned by a
 * MeasurementManager. It fetches trigger URIs from the service into an AtomicReference while
 * holding that reference's monitor, then notifies the waiting thread.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.measurement.internal.ResultCallback;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import callback.Callback;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class MeasurementTask
implements Runnable {
    public final int taskType;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object owner;

    /**
     * The generic slots change meaning per mode. In mode 0, first is the ResultCallback, second
     * the EventData and third the app id. Otherwise first is the AtomicReference, second the
     * AppMetadata and third a Bundle.
     */
    public MeasurementTask(Object object, Object object2, Callback callback, Object object3, int n) {
        this.taskType = n;
        this.first = object2;
        this.second = callback;
        this.third = object3;
        this.owner = object;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                MeasurementManager measurementManager = ((AppMeasurementDynamiteService)this.owner).d.getMeasurementManager();
                ResultCallback resultCallback = (ResultCallback)this.first;
                EventData eventData = (EventData)this.second;
                String string2 = (String)this.third;
                measurementManager.assertMainThread();
                measurementManager.checkInitialized();
                BundleUtils bundleUtils = measurementManager.getBundleUtils();
                Objects.requireNonNull(bundleUtils);
                // isGooglePlayServicesAvailable is called with 12451000 as the minimum version,
                // and only a 0 (success) status lets bundling go ahead.
                if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(bundleUtils.getContext(), 12451000) != 0) {
                    measurementManager.getLogger().warnLogger.logMessage("Not bundling data. Service unavailable or out of date");
                    // An empty array rather than null is sent when the service check fails.
                    measurementManager.getBundleUtils().sendBytes(resultCallback, new byte[0]);
                } else {
                    measurementManager.runOnServiceThread(new EventBundleTask(measurementManager, eventData, string2, resultCallback));
                }
                return;
            }
            default: {
                AtomicReference atomicReference = (AtomicReference)this.first;
                // The monitor must be held for the notify in the finally block; without it notify
                // would throw IllegalMonitorStateException.
                synchronized (atomicReference) {
                    try {
                        // When the service is missing or throws, the reference keeps its earlier
                        // value, and the waiter is still woken.
                        MeasurementServiceProxy service = ((MeasurementManager)this.owner).service;
                        if (service != null) {
                            Objects.requireNonNull((AppMetadata)this.second, "null reference");
                            ((AtomicReference)this.first).set(service.getTriggerUris((AppMetadata)this.second, (Bundle)this.third));
                            ((MeasurementManager)this.owner).scheduleServiceRelease();
                        } else {
                            ((MeasurementManager)this.owner).getLogger().errorLogger.logMessage("Failed to get trigger URIs; not connected to service");
                        }
                    }
                    catch (RemoteException remoteException) {
                        ((MeasurementManager)this.owner).getLogger().errorLogger.logWithValue("Failed to get trigger URIs; remote exception", remoteException);
                    }
                    finally {
                        // Wake up the thread waiting for the result.
                        ((AtomicReference)this.first).notify();
                    }
                }
                return;
            }
        }
    }
}
