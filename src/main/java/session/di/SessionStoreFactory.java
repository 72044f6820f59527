package session.di;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.SessionService;
import com.ixtenix.felis.core.session.SessionStoreImpl;

/**
 * Builds a SessionStoreImpl from preferences and the session service.
 */
public final class SessionStoreFactory implements dagger.internal.Factory<SessionStoreImpl> {

    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public final javax.inject.Provider<SessionService> sessionServiceProvider;

    public SessionStoreFactory(javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<SessionService> sessionServiceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionServiceProvider = sessionServiceProvider;
    }

    @Override
    public SessionStoreImpl get() {
        // Preferences are passed through DoubleCheck.lazy rather than resolved with get().
        return new SessionStoreImpl(dagger.internal.DoubleCheck.lazy(preferencesProvider), sessionServiceProvider.get());
    }
}
