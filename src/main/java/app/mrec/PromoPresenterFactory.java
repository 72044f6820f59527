/*
 * Dagger factory that creates a MediumRectangleImpl from a coroutine scope, a dispatcher, an ad
 * presenter and an activity. Every get() call builds a new instance from the four providers'
 * values at that moment.
 */
package app.mrec;

import android.app.Activity;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import presenter.AdPresenter;

public final class PromoPresenterFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<CoroutineScope> scopeProvider;
    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;
    public final javax.inject.Provider<AdPresenter> presenterProvider;
    public final javax.inject.Provider<Activity> activityProvider;

    public PromoPresenterFactory(javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider, javax.inject.Provider<AdPresenter> presenterProvider, javax.inject.Provider<Activity> activityProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.presenterProvider = presenterProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        CoroutineScope scope = this.scopeProvider.get();
        CoroutineDispatcher dispatcher = this.dispatcherProvider.get();
        AdPresenter presenter = this.presenterProvider.get();
        Activity activity = this.activityProvider.get();
        return new MediumRectangleImpl(scope, dispatcher, presenter, activity);
    }
}
