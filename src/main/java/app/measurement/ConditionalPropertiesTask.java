/*
 * Runs one of two jobs chosen by taskType. Mode 1 is built from a MeasurementManager. It queries
 * the connected service for conditional user properties filtered by origin and name, and sends the
 * resulting Bundle list to a ResultCallback. Mode 0 is built from an AppMeasurementDelegate. It
 * runs main-thread and initialization checks, then queues a ConditionalPropertyFetchTask on the
 * service thread, passing along the AtomicReference and both strings. The fields hold different
 * types per mode, so each branch casts them back.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import app.measurement.internal.ResultCallback;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesTask
implements Runnable {
    /**
     * 0 selects the delegate path; 1, or any other value, selects the service query.
     */
    public final int taskType;
    public final Object reference;
    public final String origin;
    public final String name;
    public final Object callback;
    public final Object owner;

    public ConditionalPropertiesTask(MeasurementManager measurementManager, String string2, String string3, AppMetadata appMetadata, ResultCallback resultCallback) {
        this.taskType = 1;
        this.origin = string2;
        this.name = string3;
        this.reference = appMetadata;
        this.callback = resultCallback;
        this.owner = measurementManager;
    }

    /**
     * In this mode callback holds a String and reference holds an AtomicReference, while origin
     * stays null.
     */
    public ConditionalPropertiesTask(AppMeasurementDelegate delegate, AtomicReference atomicReference, String string2, String string3) {
        this.taskType = 0;
        this.reference = atomicReference;
        this.origin = null;
        this.name = string2;
        this.callback = string3;
        this.owner = delegate;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            default: {
                // The list starts empty, so the finally block has something to send when the
                // service is missing or throws.
                ArrayList<Bundle> arrayList = new ArrayList<Bundle>();
                try {
                    MeasurementServiceProxy measurementServiceProxy = ((MeasurementManager)this.owner).service;
                    if (measurementServiceProxy == null) {
                        ((MeasurementManager)this.owner).getLogger().errorLogger.logWithTwoValues("Failed to get conditional properties; not connected to service", this.origin, this.name);
                        return;
                    }
                    Objects.requireNonNull((AppMetadata)this.reference, "null reference");
                    // toBundleList converts the service's answer into Bundles. The connection
                    // release is scheduled only after the call succeeds.
                    arrayList = BundleUtils.toBundleList(measurementServiceProxy.getConditionalProperties(this.origin, this.name, (AppMetadata)this.reference));
                    ((MeasurementManager)this.owner).scheduleServiceRelease();
                }
                catch (RemoteException remoteException) {
                    ((MeasurementManager)this.owner).getLogger().errorLogger.logWithThreeValues("Failed to get conditional properties; remote exception", this.origin, this.name, remoteException);
                    return;
                }
                finally {
                    // The callback always gets a list, empty when nothing could be fetched.
                    ((MeasurementManager)this.owner).getBundleUtils().sendList((ResultCallback)this.callback, arrayList);
                }
                return;
            }
            case 0: {
                // The manager is reached through the delegate's app, and its checks run before
                // anything is queued on the service thread.
                MeasurementManager measurementManager = ((MeasurementApp)((AppMeasurementDelegate)this.owner).app).getMeasurementManager();
                AtomicReference atomicReference = (AtomicReference)this.reference;
                String string7 = this.name;
                String string8 = (String)this.callback;
                measurementManager.assertMainThread();
                measurementManager.checkInitialized();
                // The metadata is built here, on the calling thread, and travels inside the queued
                // task.
                AppMetadata appMetadata = measurementManager.getAppMetadata(false);
                measurementManager.runOnServiceThread(new ConditionalPropertyFetchTask(measurementManager, atomicReference, null, string7, string8, appMetadata));
                return;
            }
        }
    }
}
