/*
 * Runs one of five jobs chosen by taskType, all sharing the reference and owner slots. Job 3 sends
 * the current screen to the connected service. Job 0 reads a config flag into an AtomicReference
 * and notifies a waiter. Job 1 turns a conditional-property Bundle into a clear request. Job 2
 * saves DMA consent settings when their source wins precedence and then pushes them toward the
 * service. Any other value installs a newly connected service proxy on the manager. Each branch
 * casts owner and reference to the types its job needs.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ServiceTask
implements Runnable {
    /**
     * 3 is the screen job, 2 DMA consent, 1 clearing a conditional property and 0 the config flag;
     * any other value is the connection job.
     */
    public final int taskType;
    public final Object reference;
    public final Object owner;

    public ServiceTask(Object object, Object object2, int n) {
        this.taskType = n;
        this.reference = object2;
        this.owner = object;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 3: {
                MeasurementManager measurementManager = (MeasurementManager)this.owner;
                MeasurementServiceProxy service = measurementManager.service;
                if (service == null) {
                    measurementManager.getLogger().errorLogger.logMessage("Failed to send current screen to service");
                } else {
                    try {
                        ScreenState screenState = (ScreenState)this.reference;
                        // A null ScreenState is still sent, as timestamp 0 with a null name and
                        // class, instead of being skipped.
                        if (screenState == null) {
                            service.sendCurrentScreen(0L, null, null, ((MeasurementManager)this.owner).getContext().getPackageName());
                        } else {
                            service.sendCurrentScreen(screenState.timestamp, screenState.screenName, screenState.screenClass, ((MeasurementManager)this.owner).getContext().getPackageName());
                        }
                        ((MeasurementManager)this.owner).scheduleServiceRelease();
                    }
                    catch (RemoteException remoteException) {
                        ((MeasurementManager)this.owner).getLogger().errorLogger.logWithValue("Failed to send current screen to the service", remoteException);
                    }
                }
                return;
            }
            default: {
                // The branch holds the ConnectionHandler's monitor while it works. connecting is
                // cleared whether or not the new proxy is taken.
                synchronized ((ConnectionHandler)this.owner) {
                    ((ConnectionHandler)this.owner).connecting = false;
                    // If the manager already reports a connection, the new proxy is dropped and
                    // the existing one stays in place.
                    if (!((ConnectionHandler)this.owner).manager.isConnected()) {
                        ((ConnectionHandler)this.owner).manager.getLogger().infoLogger.logMessage("Connected to service");
                        MeasurementManager manager = ((ConnectionHandler)this.owner).manager;
                        MeasurementServiceProxy service = (MeasurementServiceProxy)this.reference;
                        manager.assertMainThread();
                        Objects.requireNonNull(service, "null reference");
                        manager.service = service;
                        // Both scheduling calls run only after manager.service has been assigned.
                        manager.scheduleServiceRelease();
                        manager.scheduleFlush();
                    }
                    return;
                }
            }
            case 2: {
                ConsentStore consentStore = ((AppMeasurementDelegate)this.owner).getConsentStore();
                ConsentSettings consentSettings = (ConsentSettings)this.reference;
                consentStore.assertMainThread();
                ConsentSettings currentSettings = consentStore.getConsentSettings();
                int n2;
                // hasPrecedence compares the proposed source with the stored one. Only a winning
                // source overwrites "dma_consent_settings", and apply() writes that to disk
                // asynchronously.
                if (ConsentRules.hasPrecedence(consentSettings.source, currentSettings.source)) {
                    SharedPreferences.Editor editor = consentStore.getSharedPreferences().edit();
                    editor.putString("dma_consent_settings", consentSettings.settings);
                    editor.apply();
                    n2 = 1;
                } else {
                    n2 = 0;
                }
                // n2 records whether the new settings were saved; a losing source is only logged
                // at verbose level.
                if (n2 != 0) {
                    ((AppMeasurementDelegate)this.owner).getLogger().infoLogger.logWithValue("Setting DMA consent(FE)", (ConsentSettings)this.reference);
                    // When the manager is DMA-ready, a DmaConsentTask is queued on the service
                    // thread; otherwise the ready flag is set to false.
                    if (((AppMeasurementDelegate)this.owner).getMeasurementManager().isDmaReady()) {
                        MeasurementManager measurementManager = ((AppMeasurementDelegate)this.owner).getMeasurementManager();
                        measurementManager.assertMainThread();
                        measurementManager.checkInitialized();
                        measurementManager.runOnServiceThread(new DmaConsentTask(measurementManager));
                    } else {
                        ((AppMeasurementDelegate)this.owner).getMeasurementManager().setDmaReady(false);
                    }
                } else {
                    ((AppMeasurementDelegate)this.owner).getLogger().verboseLogger.logWithValue("Lower precedence consent source ignored, proposed source", ((ConsentSettings)this.reference).source);
                }
                return;
            }
            case 1: {
                AppMeasurementDelegate delegate = (AppMeasurementDelegate)this.owner;
                Bundle bundle = (Bundle)this.reference;
                // Main-thread and initialization checks come first. A null bundle then fails at
                // requireNonNull, and a null or empty name fails at Preconditions.checkNotEmpty.
                delegate.assertMainThread();
                delegate.checkInitialized();
                Objects.requireNonNull(bundle, "null reference");
                String string = bundle.getString("name");
                Preconditions.checkNotEmpty(string);
                // When measurement is disabled, nothing reaches the manager and only an info line
                // is logged.
                if (!((MeasurementApp)delegate.app).isEnabled()) {
                    delegate.getLogger().infoLogger.logMessage("Conditional property not cleared since app measurement is disabled");
                } else {
                    // The attribute is built from the name alone, with 0L, null and an empty
                    // string for its remaining fields.
                    UserAttribute userAttribute = new UserAttribute(string, 0L, null, "");
                    EventData eventData;
                    try {
                        // If createEvent throws IllegalArgumentException, the clear is abandoned
                        // and nothing is logged.
                        eventData = delegate.getBundleUtils().createEvent(bundle.getString("app_id"), bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                    }
                    catch (IllegalArgumentException illegalArgumentException) {
                        return;
                    }
                    // The property copies app id, creation timestamp, active flag, trigger event
                    // name, trigger timeout and time to live from the bundle, with the expired
                    // event attached.
                    ConditionalProperty conditionalProperty = new ConditionalProperty(bundle.getString("app_id"), "", userAttribute, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), eventData);
                    delegate.getMeasurementManager().clearConditionalProperty(conditionalProperty);
                }
                return;
            }
            case 0: {
                // Holding the reference's monitor makes the notify in finally legal, and the
                // waiting thread is woken even if the lookup throws.
                synchronized ((AtomicReference)this.reference) {
                    try {
                        AtomicReference atomicReference = (AtomicReference)this.reference;
                        ConfigProvider configProvider = ((AppMeasurementDelegate)this.owner).getConfigProvider();
                        // The flag is read for the app's key from AppInfo. A null ConfigProvider
                        // throws before set, which leaves the reference unchanged.
                        String key = ((AppMeasurementDelegate)this.owner).getAppInfo().getKey();
                        Objects.requireNonNull(configProvider);
                        atomicReference.set(configProvider.getValue(key, Constants.FLAG));
                    }
                    finally {
                        ((AtomicReference)this.reference).notify();
                    }
                    return;
                }
            }
        }
    }
}
