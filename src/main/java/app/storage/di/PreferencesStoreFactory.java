package app.storage.di;

import android.content.SharedPreferences;

import javax.inject.Provider;
import storage.Store;

/**
 * Фабрика для создания экземпляра {@link PreferencesStore}
 */
public final class PreferencesStoreFactory implements Provider<Store> {

    public final Provider<SharedPreferences> preferencesProvider;

    /**
     *  Конструктор с {@link Provider}
     *
     * @param preferencesProvider - провайдер преференсов для хранилища преференсов
     */
    public PreferencesStoreFactory(Provider<SharedPreferences> preferencesProvider) {

        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Создает новый экземпляр {@link PreferencesStore} при каждом вызове.
     *
     * @return - конкретный экземпляр {@link PreferencesStore}
     */
    @Override
    public Store get() {
        // The preferences provider is queried on every call, not once at construction.
        return new PreferencesStore((preferencesProvider.get()));
    }
}
