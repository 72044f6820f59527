/*
 * A raw Dagger Factory whose get() reads all four providers and builds a fresh NativeAdLoader, so
 * nothing is cached here and each call returns a new loader.
 */
package nativead;

import android.app.Activity;

import app.nativead.NativeAdLoader;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import presenter.AdPresenter;

/**
 * Builds a NativeAdLoader on each get() from the scope, dispatcher, ad presenter and activity.
 */
public final class NativeAdLoaderFactory implements Factory {
    public final Provider<CoroutineScope> scopeProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;
    public final Provider<AdPresenter> presenterProvider;
    public final Provider<Activity> activityProvider;

    /**
     * The providers are stored as given, and get() passes their values in this order: scope,
     * dispatcher, presenter, activity.
     */
    public NativeAdLoaderFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<AdPresenter> presenterProvider, Provider<Activity> activityProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.presenterProvider = presenterProvider;
        this.activityProvider = activityProvider;
    }

    /**
     * The return type is Object because the class implements the raw Factory type, so callers must
     * cast the result to NativeAdLoader.
     */
    @Override
    public Object get() {
        return new NativeAdLoader(scopeProvider.get(), dispatcherProvider.get(), presenterProvider.get(), activityProvider.get());
    }
}
