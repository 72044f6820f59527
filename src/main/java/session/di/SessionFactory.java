/*
 * Dagger factory that builds a new SessionImpl on each get() from six providers. Five are resolved
 * at once, while SharedPreferences is handed over as a Lazy from DoubleCheck.lazy, which calls the
 * provider at most once, on the Lazy's first get(). Each get() wraps the provider in a fresh Lazy,
 * so every SessionImpl resolves preferences on its own, and only when it first asks for them.
 */
package session.di;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.SessionImpl;
import com.ixtenix.felis.core.session.TimeSummary;

import app.analytics3.Analytics;

import app.info.AdsService;

import kotlinx.coroutines.CoroutineScope;

import networking.JsonSerializer;

public final class SessionFactory implements dagger.internal.Factory<SessionImpl> {

    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public final javax.inject.Provider<TimeSummary> sessionStoreProvider;

    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<JsonSerializer> jsonSerializerProvider;

    public final javax.inject.Provider<Analytics> analyticsProvider;

    public final javax.inject.Provider<AdsService> adsServiceProvider;

    /**
     * Only stores the providers; none of them is called until get().
     */
    public SessionFactory(javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<TimeSummary> sessionStoreProvider, javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<JsonSerializer> jsonSerializerProvider, javax.inject.Provider<Analytics> analyticsProvider, javax.inject.Provider<AdsService> adsServiceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.scopeProvider = scopeProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
        this.analyticsProvider = analyticsProvider;
        this.adsServiceProvider = adsServiceProvider;
    }

    /**
     * An exception from any eagerly resolved provider aborts the call before SessionImpl is built.
     */
    @Override
    public SessionImpl get() {
        // Preferences go through DoubleCheck.lazy with the provider itself, unlike the other arguments,
        // which are resolved with get().
        return new SessionImpl(dagger.internal.DoubleCheck.lazy(preferencesProvider), sessionStoreProvider.get(), scopeProvider.get(), jsonSerializerProvider.get(), analyticsProvider.get(), adsServiceProvider.get());
    }
}
