package banner;

import android.app.Activity;

import presenter.AdPresenter;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a BannerImpl from the same five providers as the other banner factories. Only the
 * constructed class differs, so changes to one usually apply to all three.
 */
public final class BannerControllerFactory implements Factory {
   public final Provider<CoroutineScope> httpClient;
   public final Provider<CoroutineDispatcher> dispatcher;
   public final Provider<AdPresenter> tracker;
   public final Provider<Activity> activity;
   public final Provider<EnvironmentInfo> bannerConfig;

   public BannerControllerFactory(Provider<CoroutineScope> httpClient,
                                  Provider<CoroutineDispatcher> dispatcher,
                                  Provider<AdPresenter> tracker,
                                  Provider<Activity> activity,
                                  Provider<EnvironmentInfo> bannerConfig) {
      // The field named tracker holds an AdPresenter and bannerConfig holds an EnvironmentInfo;
      // the names do not describe the types.
      this.httpClient = httpClient; this.dispatcher = dispatcher;
      this.tracker = tracker;
      this.activity = activity;
      this.bannerConfig = bannerConfig;
   }

   @Override
   public Object get() {
      CoroutineScope httpClient = this.httpClient.get();
      CoroutineDispatcher coroutineDispatcher = this.dispatcher.get();
      AdPresenter adPresenter = this.tracker.get();
      Activity activity = this.activity.get();
      EnvironmentInfo environmentInfo = this.bannerConfig.get();
      return new com.ixtenix.felis.ads.banner.BannerImpl(httpClient, coroutineDispatcher, adPresenter, activity, environmentInfo);
   }
}
