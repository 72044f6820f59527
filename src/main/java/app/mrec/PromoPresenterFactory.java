package app.mrec;

import android.app.Activity;

import scope.CoroutineScope;

import kotlinx.coroutines.d_2;

import ads.presenter.AdPresenter;

/**
 * Provider that builds a new medium-rectangle instance on every get(), resolving scope,
 * dispatcher, presenter and activity in that order.
 */
public final class PromoPresenterFactory implements kj.c_2 {
    public final lj.a_2<CoroutineScope> scopeProvider;
    public final lj.a_2<d_2> dispatcherProvider;
    public final lj.a_2<AdPresenter> presenterProvider;
    public final lj.a_2<Activity> activityProvider;

    public PromoPresenterFactory(lj.a_2<CoroutineScope> scopeProvider, lj.a_2<d_2> dispatcherProvider, lj.a_2<AdPresenter> presenterProvider, lj.a_2<Activity> activityProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.presenterProvider = presenterProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        CoroutineScope scope = this.scopeProvider.get();
        d_2 dispatcher = this.dispatcherProvider.get();
        AdPresenter presenter = this.presenterProvider.get();
        Activity activity = this.activityProvider.get();
        return new MediumRectangleImpl(scope, dispatcher, presenter, activity);
    }
}
