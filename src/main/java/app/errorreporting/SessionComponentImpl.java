/*
 * Dagger component that exposes config, session, ads service and performance tracker from
 * AppServices to reporting code. Each getter passes the call through and throws
 * NullPointerException if the source returns null.
 */
package app.errorreporting;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.session.Session;

import app.info.AdsService;

import app.services2.AppServices;

import java.util.Objects;

import performance.PerformanceTracker;

public final class SessionComponentImpl implements ReportingContext {
    public final AppServices appServices;

    /**
     * The module argument is accepted but not stored; every value comes from appServices at call
     * time.
     */
    public SessionComponentImpl(AppServices appServices, ReportingModule module) {
        this.appServices = appServices;
    }

    @Override
    public Config getConfig() {
        Config config = this.appServices.getConfig();
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
        return config;
    }

    @Override
    public Session getSession() {
        Session session = this.appServices.getSession();
        Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
        return session;
    }

    @Override
    public AdsService getSettings() {
        // Despite the method name, the value returned is the ads service from appServices.
        AdsService settings = this.appServices.getAdsService();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
        return settings;
    }

    @Override
    public PerformanceTracker getMetrics() {
        PerformanceTracker metrics = this.appServices.getPerformanceTracker();
        Objects.requireNonNull(metrics, "Cannot return null from a non-@Nullable component method");
        return metrics;
    }
}
