/*
 * Builds a new PermissionRepository on each get() call from a session, shared preferences and a
 * coroutine dispatcher.
 */
package app.permissions;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.Session;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SessionStoreFactory implements Factory {
    public final Provider<Session> sessionProvider;
    public final Provider<SharedPreferences> preferencesProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    public SessionStoreFactory(Provider<Session> sessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        Session session = this.sessionProvider.get();
        // The preferences provider is wrapped in a DoubleCheck lazy, so it is not called here. It
        // runs on the wrapper's first get(), and that result is reused afterwards. The session and
        // the dispatcher are fetched right away.
        Lazy<SharedPreferences> prefs = DoubleCheck.lazy(this.preferencesProvider);
        CoroutineDispatcher dispatcher = this.dispatcherProvider.get();
        return new PermissionRepository(session, prefs, dispatcher);
    }
}
