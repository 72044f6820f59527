package banner;

import android.app.Activity;

import presenter.AdPresenter;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AdjustableBannerImpl from five providers. Every provider is resolved on each get call,
 * so whatever instance each provider supplies at that moment is passed in.
 */
public final class BannerFactory implements Factory {
    public final Provider<CoroutineScope> httpClient;
    public final Provider<CoroutineDispatcher> dispatcher;
    public final Provider<AdPresenter> tracker;
    public final Provider<Activity> activity;
    public final Provider<EnvironmentInfo> bannerConfig;

    public BannerFactory(Provider<CoroutineScope> httpClient, Provider<CoroutineDispatcher> dispatcher,
                         Provider<AdPresenter> tracker, Provider<Activity> activity, Provider<EnvironmentInfo> bannerConfig) {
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
        CoroutineScope httpClient = this.httpClient.get();
        CoroutineDispatcher coroutineDispatcher = this.dispatcher.get();
        AdPresenter adPresenter = this.tracker.get();
        Activity activity = this.activity.get();
        EnvironmentInfo environmentInfo = this.bannerConfig.get();
        return new com.ixtenix.felis.ads.banner.AdjustableBannerImpl(httpClient, coroutineDispatcher, adPresenter, activity, environmentInfo);
    }
}
