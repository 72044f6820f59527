/*
 * A stateless factory: each get reads the main dispatcher from the shared AppServices instance,
 * and the holder keeps one factory for reuse.
 */
package app.di.activity;

import java.util.Objects;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import app.services2.AppServices;

/**
 * The game wall binding's second dispatcher: the main dispatcher from the app services, for the calls that touch
 * the game wall's views.
 */
public final class ProvideIxbeNiaSettingsFactory implements Factory<CoroutineDispatcher> {
    @Override
    public CoroutineDispatcher get() {
        CoroutineDispatcher mainDispatcher = AppServices.Companion.getInstance().getMainDispatcher();
        // A null dispatcher fails here with this message rather than later, at the first dispatch.
        Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return mainDispatcher;
    }

    public static final class InstanceHolder {
        public static final ProvideIxbeNiaSettingsFactory INSTANCE = new ProvideIxbeNiaSettingsFactory();
    }
}
