package banner;

import android.app.Activity;

import presenter.AdPresenter;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a DefaultBanner. Each get call resolves all five providers and constructs a new banner
 * instance rather than reusing one.
 */
public final class BannerLayoutFactory implements Factory {
   public final Provider<CoroutineScope> httpClient;
   public final Provider<CoroutineDispatcher> dispatcher;
   public final Provider<AdPresenter> tracker;
   public final Provider<Activity> activity;
   public final Provider<EnvironmentInfo> bannerConfig;

   public BannerLayoutFactory(Provider<CoroutineScope> httpClient, Provider<CoroutineDispatcher> dispatcher, Provider<AdPresenter> tracker, Provider<Activity> activity, Provider<EnvironmentInfo> bannerConfig) {
      this.httpClient = httpClient;
      this.dispatcher = dispatcher;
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
      return new com.ixtenix.felis.ads.banner.DefaultBanner(httpClient,
              coroutineDispatcher, adPresenter, activity, environmentInfo);
   }
}
