/*
 * Hand-wired Dagger component that builds the permission-checking object graph from AppServices
 * once, in its constructor. Session, context, main dispatcher and analytics come from small
 * adapter providers that read AppServices on each get() and reject null. Migrated shared
 * preferences and the permission repository are wrapped in DoubleCheck so every consumer shares
 * one instance. The resulting PermissionCheckerFactory is fixed in an instance provider and handed
 * out by getFactory.
 */
package app.permissions3;

import app.permissions.NetworkFactory;
import app.permissions.PermissionsFactory;
import app.permissions.PermissionRepository;
import app.permissions.SessionStoreFactory;

import android.content.Context;
import android.content.SharedPreferences;

import app.services2.AppServices;
import app.services2.FelisComponent;

import com.ixtenix.felis.core.session.Session;

import app.analytics3.Analytics;

import injection.PermissionCheckerParams;

import java.util.Objects;

public final class PermissionsComponent implements PermissionFactoryProvider {

    public dagger.internal.Provider<PermissionFactory> permissionCheckerProvider;

    public dagger.internal.Provider<Session> sessionProvider;

    public dagger.internal.Provider<Context> contextProvider;

    public dagger.internal.Provider<SharedPreferences> prefsProvider;

    public dagger.internal.Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

    public dagger.internal.Provider<PermissionRepository> permissionRepositoryProvider;

    public dagger.internal.Provider<Analytics> analyticsProvider;

    public PermissionsComponent(AppServices appServices, PermissionsModule module) {
        this.sessionProvider = new SessionProvider(appServices);
        this.contextProvider = new ContextProvider(appServices);
        // Preferences are built from the context provider and the NetworkFactory singleton
        // instance; the result feeds the repository below.
        dagger.internal.Provider permissionMigrationProvider = new PermissionMigrationProvider(this.contextProvider, NetworkFactory.SingletonHolder.instance);
        // cache the created value so it is only built once
        if (!(permissionMigrationProvider instanceof dagger.internal.DoubleCheck)) {
            // Wrapping in DoubleCheck makes repeated get() calls share one built value; skipped if
            // already wrapped to avoid double wrapping.
            permissionMigrationProvider = dagger.internal.DoubleCheck.provider(permissionMigrationProvider);
        }
        this.prefsProvider = permissionMigrationProvider;
        this.dispatcherProvider = new ScopeProvider(appServices);
        // The repository takes the session provider, the cached preferences provider and the main
        // dispatcher provider, so it has to be built after those fields are assigned.
        dagger.internal.Provider permissionRepositoryModule = new SessionStoreFactory(this.sessionProvider, permissionMigrationProvider, this.dispatcherProvider);
        // Same single-instance wrapping as the preferences, so the repository passed to
        // PermissionCheckerParams and the one in permissionRepositoryProvider are one object.
        if (!(permissionRepositoryModule instanceof dagger.internal.DoubleCheck)) {
            permissionRepositoryModule = dagger.internal.DoubleCheck.provider(permissionRepositoryModule);
        }
        this.permissionRepositoryProvider = permissionRepositoryModule;
        this.analyticsProvider = new AccountProvider(appServices);
        // PermissionCheckerParams receives the wrapped providers themselves;
        // PermissionCheckerFactory resolves them on each createPermissions call.
        PermissionCheckerFactory permissionCheckerFactory = new PermissionCheckerFactory(new PermissionCheckerParams(PermissionsFactory.SingletonHolder.instance, permissionRepositoryModule, this.analyticsProvider));
        // InstanceFactory returns this same factory object on every get(), so getFactory never
        // builds a new one.
        this.permissionCheckerProvider = dagger.internal.InstanceFactory.create(permissionCheckerFactory);
    }

    @Override
    public PermissionFactory getFactory() {
        return this.permissionCheckerProvider.get();
    }

    /**
     * Despite its name, supplies the Analytics from AppServices and rejects null.
     */
    public static final class AccountProvider implements dagger.internal.Provider {

        public final AppServices appServices;

        public AccountProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            Analytics analytics = this.appServices.getAnalytics();
            Objects.requireNonNull(analytics, "Cannot return null from a non-@Nullable component method");
            return analytics;
        }
    }

    /**
     * Casts appServices to FelisComponent to read its context field, so a different AppServices
     * implementation makes get() throw ClassCastException.
     */
    public static final class ContextProvider implements dagger.internal.Provider {

        public final AppServices appServices;

        public ContextProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            Context context = ((FelisComponent) this.appServices).context;
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Despite its name, supplies the main CoroutineDispatcher from AppServices, not a scope.
     */
    public static final class ScopeProvider implements dagger.internal.Provider {

        public final AppServices appServices;

        public ScopeProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            kotlinx.coroutines.CoroutineDispatcher dispatcher = this.appServices.getMainDispatcher();
            Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
            return dispatcher;
        }
    }

    /**
     * Reads the session from AppServices on each get() call with no caching of its own.
     */
    public static final class SessionProvider implements dagger.internal.Provider {

        public final AppServices appServices;

        public SessionProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            Session session = this.appServices.getSession();
            Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
            return session;
        }
    }
}
