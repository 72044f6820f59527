package session.di;

import android.content.SharedPreferences;

import com.ixtenix.felis.core.session.Session;
import com.ixtenix.felis.core.session.SessionStore;

import analytics.Analytics;

import app.info.AdsService;

import jk.x_2;

import networking.JsonSerializer;

/**
 * Builds a Session from preferences, store, scope, serializer, analytics and ads service.
 */
public final class SessionFactory implements kj.c_2 {

    public final lj.a_2<SharedPreferences> preferencesProvider;

    public final lj.a_2<SessionStore> sessionStoreProvider;

    public final lj.a_2<x_2> scopeProvider;

    public final lj.a_2<JsonSerializer> jsonSerializerProvider;

    public final lj.a_2<Analytics> analyticsProvider;

    public final lj.a_2<AdsService> adsServiceProvider;

    public SessionFactory(lj.a_2<SharedPreferences> preferencesProvider, lj.a_2<SessionStore> sessionStoreProvider, lj.a_2<x_2> scopeProvider, lj.a_2<JsonSerializer> jsonSerializerProvider, lj.a_2<Analytics> analyticsProvider, lj.a_2<AdsService> adsServiceProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.scopeProvider = scopeProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
        this.analyticsProvider = analyticsProvider;
        this.adsServiceProvider = adsServiceProvider;
    }

    @Override
    public Object get() {
        // Preferences go through kj.b_2.b with the provider itself, unlike the other arguments,
        // which are resolved with get().
        return new Session(kj.b_2.b(preferencesProvider), sessionStoreProvider.get(), scopeProvider.get(), jsonSerializerProvider.get(), analyticsProvider.get(), adsServiceProvider.get());
    }
}
