/*
 * Dagger factory that returns a new AdjustableBannerImpl on each get(). It has the same five
 * dependencies and eager resolution as BannerControllerFactory; only the constructed class
 * differs.
 */
package banner;

import android.app.Activity;

import presenter.AdPresenter;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Raw Factory type: get() returns Object, so callers cast to the banner type.
 */
public final class BannerFactory implements Factory {
    public final Provider<CoroutineScope> scope;
    public final Provider<CoroutineDispatcher> dispatcher;
    public final Provider<AdPresenter> adPresenter;
    public final Provider<Activity> activity;
    public final Provider<EnvironmentInfo> environmentInfo;

    public BannerFactory(Provider<CoroutineScope> scope, Provider<CoroutineDispatcher> dispatcher,
                         Provider<AdPresenter> adPresenter, Provider<Activity> activity, Provider<EnvironmentInfo> environmentInfo) {
        this.scope = scope;
        this.dispatcher = dispatcher;
        this.adPresenter = adPresenter;
        this.activity = activity;
        this.environmentInfo = environmentInfo;
    }

    @Override
    public Object get() {
        // Dependencies are read in constructor-argument order.
        CoroutineScope scope = this.scope.get();
        CoroutineDispatcher coroutineDispatcher = this.dispatcher.get();
        AdPresenter adPresenter = this.adPresenter.get();
        // The Activity is fetched on each call, so each banner binds to whatever Activity the
        // provider returns at that moment.
        Activity activity = this.activity.get();
        EnvironmentInfo environmentInfo = this.environmentInfo.get();
        // Arguments pass positionally; their order must follow AdjustableBannerImpl's constructor,
        // which matches the field order above.
        return new com.ixtenix.felis.ads.banner.AdjustableBannerImpl(scope, coroutineDispatcher, adPresenter, activity, environmentInfo);
    }
}
