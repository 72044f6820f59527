/*
 * Dagger factory that builds a new BannerImpl on each get() from a scope, a dispatcher, an
 * AdPresenter, an Activity and environment info. All five providers are resolved at call time and
 * nothing is deferred. It has the same shape as BannerFactory and BannerLayoutFactory, which
 * differ only in the banner class they construct.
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
public final class BannerControllerFactory implements Factory {
   public final Provider<CoroutineScope> scope;
   public final Provider<CoroutineDispatcher> dispatcher;
   public final Provider<AdPresenter> adPresenter;
   public final Provider<Activity> activity;
   public final Provider<EnvironmentInfo> environmentInfo;

   public BannerControllerFactory(Provider<CoroutineScope> scope,
                                  Provider<CoroutineDispatcher> dispatcher,
                                  Provider<AdPresenter> adPresenter,
                                  Provider<Activity> activity,
                                  Provider<EnvironmentInfo> environmentInfo) {
      this.scope = scope; this.dispatcher = dispatcher;
      this.adPresenter = adPresenter;
      this.activity = activity;
      this.environmentInfo = environmentInfo;
   }

   @Override
   public Object get() {
      CoroutineScope scope = this.scope.get();
      CoroutineDispatcher coroutineDispatcher = this.dispatcher.get();
      AdPresenter adPresenter = this.adPresenter.get();
      // The Activity is fetched on each call, so each banner binds to whatever Activity the
      // provider returns at that moment.
      Activity activity = this.activity.get();
      EnvironmentInfo environmentInfo = this.environmentInfo.get();
      // Arguments pass positionally, so their order must follow BannerImpl's constructor.
      return new com.ixtenix.felis.ads.banner.BannerImpl(scope, coroutineDispatcher, adPresenter, activity, environmentInfo);
   }
}
