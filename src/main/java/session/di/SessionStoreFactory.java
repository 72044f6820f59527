/*
 * Dagger factory holding two providers; nothing is resolved until get(), which builds a new
 * TimeSummaryTracker on every call.
 */
package session.di;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.ApplicationState;
import com.ixtenix.felis.core.session.TimeSummaryTracker;

/**
 * Builds a TimeSummaryTracker from preferences and the session service.
 */
public final class SessionStoreFactory implements dagger.internal.Factory<TimeSummaryTracker> {

    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public final javax.inject.Provider<ApplicationState> sessionServiceProvider;

    public SessionStoreFactory(javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<ApplicationState> sessionServiceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionServiceProvider = sessionServiceProvider;
    }

    /**
     * Each call makes a fresh Lazy, so preferences are resolved at most once per tracker, on first
     * access, while the session service is resolved immediately.
     */
    @Override
    public TimeSummaryTracker get() {
        // Preferences are passed through DoubleCheck.lazy rather than resolved with get().
        return new TimeSummaryTracker(dagger.internal.DoubleCheck.lazy(preferencesProvider), sessionServiceProvider.get());
    }
}
