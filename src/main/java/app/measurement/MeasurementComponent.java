/*
 * Keeps a MeasurementContext and exposes its cache, app info, log helper and preferences. Each
 * getter reads the context field on every call and passes it through
 * MeasurementContext.checkNotNull before returning it.
 */
package app.measurement;

import component.ComponentBase;

public class MeasurementComponent
extends ComponentBase {
    public final MeasurementContext context;

    public MeasurementComponent(MeasurementContext measurementContext) {
        // The base component is given the context's app, so both views share one app instance.
        super(measurementContext.app);
        this.context = measurementContext;
    }

    public Cache getCache() {
        Cache cache = this.context.cache;
        MeasurementContext.checkNotNull(cache);
        return cache;
    }

    public AppInfo getAppInfo() {
        AppInfo appInfo = this.context.appInfo;
        MeasurementContext.checkNotNull(appInfo);
        return appInfo;
    }

    public LogHelper getLogHelper() {
        LogHelper logHelper = this.context.logger;
        MeasurementContext.checkNotNull(logHelper);
        return logHelper;
    }

    public Preferences getPreferences() {
        Preferences preferences = this.context.preferences;
        MeasurementContext.checkNotNull(preferences);
        return preferences;
    }
}
