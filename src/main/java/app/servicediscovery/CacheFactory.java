/*
 * Dagger factory that builds a SharedPrefsServiceDiscovery from a context, an ApplicationState and
 * shared preferences. The context and the state are resolved on each get. The preferences provider
 * is wrapped by DoubleCheck.lazy, so the preferences are fetched only when the discovery first
 * reads them, and that instance then reuses them.
 */
package app.servicediscovery;

import android.content.Context;
import android.content.SharedPreferences;

import app.appstate.ApplicationState;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CacheFactory implements Factory {

    public final Provider<Context> contextProvider;

    public final Provider<ApplicationState> serviceProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    /**
     * Конструктор с провайдерами зависимостей
     *
     * @param contextProvider -  провайдер контекста;
     * @param serviceProvider -  провайдер {@link ApplicationState};
     * @param preferencesProvider -  провайдер преференсов;
     */
    public CacheFactory(
            Provider<Context> contextProvider,
            Provider<ApplicationState> serviceProvider,
            Provider<SharedPreferences> preferencesProvider) {

        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.preferencesProvider = preferencesProvider;
    }


    /**
     *  Создание экземпляра {@link SharedPrefsServiceDiscovery}
     *
     * @return - конкретный экземпляр {@link SharedPrefsServiceDiscovery}
     */
    @Override
    public Object get() {

        // Each get creates a new lazy wrapper, so two discovery instances resolve the preferences
        // separately.
        return new SharedPrefsServiceDiscovery(
                contextProvider.get(),
                serviceProvider.get(),
                DoubleCheck.lazy(preferencesProvider));
    }
}
