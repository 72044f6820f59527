package banner;

import android.app.Activity;

import ads.AdPresenter;

import app.info.EnvironmentInfo;

import jk.x_2;

import kotlinx.coroutines.d_2;

import kj.c_2;

import lj.a_2;

/**
 * Builds an AdjustableBannerImpl from five providers. Every provider is resolved on each get call,
 * so whatever instance each provider supplies at that moment is passed in.
 */
public final class BannerFactory implements c_2 {
    public final a_2<x_2> httpClient;
    public final a_2<d_2> dispatcher;
    public final a_2<AdPresenter> tracker;
    public final a_2<Activity> activity;
    public final a_2<EnvironmentInfo> bannerConfig;

    public BannerFactory(a_2<x_2> httpClient, a_2<d_2> dispatcher,
                         a_2<AdPresenter> tracker, a_2<Activity> activity, a_2<EnvironmentInfo> bannerConfig) {
        this.httpClient = httpClient;
        this.dispatcher = dispatcher;
        this.tracker = tracker;
        this.activity = activity;
        this.bannerConfig = bannerConfig;
    }

    @Override
    public Object get() {
        // Dependencies are read in constructor-argument order; the field names do not match the
        // types they hold, so go by the generic type.
        x_2 httpClient = this.httpClient.get();
        d_2 coroutineDispatcher = this.dispatcher.get();
        AdPresenter adPresenter = this.tracker.get();
        Activity activity = this.activity.get();
        EnvironmentInfo environmentInfo = this.bannerConfig.get();
        return new com.ixtenix.felis.ads.banner.AdjustableBannerImpl(httpClient, coroutineDispatcher, adPresenter, activity, environmentInfo);
    }
}
