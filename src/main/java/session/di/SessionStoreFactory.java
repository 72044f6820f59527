package session.di;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.SessionService;
import com.ixtenix.felis.core.session.SessionStoreImpl;

/**
 * Builds a SessionStoreImpl from preferences and the session service.
 */
public final class SessionStoreFactory implements kj.c_2 {

    public final lj.a_2<SharedPreferences> preferencesProvider;

    public final lj.a_2<SessionService> sessionServiceProvider;

    public SessionStoreFactory(lj.a_2<SharedPreferences> preferencesProvider, lj.a_2<SessionService> sessionServiceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionServiceProvider = sessionServiceProvider;
    }

    @Override
    public Object get() {
        // Preferences are passed through kj.b_2.b rather than resolved with get().
        return new SessionStoreImpl(kj.b_2.b(preferencesProvider), sessionServiceProvider.get());
    }
}
