package banner;

import android.app.Activity;

import ads.AdPresenter;

import app.info.EnvironmentInfo;

import jk.x_2;

import kotlinx.coroutines.d_2;

import kj.c_2;

import lj.a_2;

/**
 * Builds a DefaultBanner. Each get call resolves all five providers and constructs a new banner
 * instance rather than reusing one.
 */
public final class BannerLayoutFactory implements c_2 {
   public final a_2<x_2> httpClient;
   public final a_2<d_2> dispatcher;
   public final a_2<AdPresenter> tracker;
   public final a_2<Activity> activity;
   public final a_2<EnvironmentInfo> bannerConfig;

   public BannerLayoutFactory(a_2<x_2> httpClient, a_2<d_2> dispatcher, a_2<AdPresenter> tracker, a_2<Activity> activity, a_2<EnvironmentInfo> bannerConfig) {
      this.httpClient = httpClient;
      this.dispatcher = dispatcher;
      this.tracker = tracker;
      this.activity = activity;
      this.bannerConfig = bannerConfig;
   }


   @Override
   public Object get() {
      x_2 httpClient = this.httpClient.get();
      d_2 coroutineDispatcher = this.dispatcher.get();
      AdPresenter adPresenter = this.tracker.get();
      Activity activity = this.activity.get();
      EnvironmentInfo environmentInfo = this.bannerConfig.get();
      return new com.ixtenix.felis.ads.banner.DefaultBanner(httpClient,
              coroutineDispatcher, adPresenter, activity, environmentInfo);
   }
}
