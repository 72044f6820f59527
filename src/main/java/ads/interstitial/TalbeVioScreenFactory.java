package ads.interstitial;

import android.app.Activity;

import androidx.lifecycle.h_2;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import app.info.AdsService;

import factory.Factory;

import ads.interstitial.InterstitialAds;

import kotlinx.coroutines.d_2;

import presenter.AdPresenter;

import provider.Provider;

import scope.AppScope;

/**
 * Builds an InterstitialAds on each get(), filling every field from its own provider, so each call
 * yields a new instance.
 */
public final class TalbeVioScreenFactory implements Factory {
    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<AdsService> adsServiceProvider;
    public final Provider<AppScope> defaultScopeProvider;
    public final Provider<AppScope> mainScopeProvider;
    public final Provider<d_2> mainDispatcherProvider;
    public final Provider<h_2> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityObserverProvider;
    public final Provider<AdPresenter> adUnitProvider;

    public TalbeVioScreenFactory(Provider<Activity> activityProvider,
                                  Provider<Config> configProvider,
                                  Provider<AdsService> adsServiceProvider,
                                  Provider<AppScope> defaultScopeProvider,
                                  Provider<AppScope> mainScopeProvider,
                                  Provider<d_2> mainDispatcherProvider,
                                  Provider<h_2> lifecycleProvider,
                                  Provider<Session> sessionProvider,
                                  Provider<ConnectivityObserver> connectivityObserverProvider,
                                  Provider<AdPresenter> adUnitProvider) {
        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.adsServiceProvider = adsServiceProvider;
        this.defaultScopeProvider = defaultScopeProvider;
        this.mainScopeProvider = mainScopeProvider;
        this.mainDispatcherProvider = mainDispatcherProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.sessionProvider = sessionProvider;
        this.connectivityObserverProvider = connectivityObserverProvider;
        this.adUnitProvider = adUnitProvider;
    }

    @Override
    public Object get() {
        // Each provider is queried once per get(); a provider that returns a shared object shares
        // it across all instances built here.
        InterstitialAds ads = new InterstitialAdsImpl();
        ads.activity = this.activityProvider.get();
        ads.config = this.configProvider.get();
        ads.adsService = this.adsServiceProvider.get();
        ads.defaultScope = this.defaultScopeProvider.get();
        ads.mainScope = this.mainScopeProvider.get();
        ads.mainDispatcher = this.mainDispatcherProvider.get();
        ads.lifecycle = this.lifecycleProvider.get();
        ads.session = this.sessionProvider.get();
        ads.connectivityObserver = this.connectivityObserverProvider.get();
        ads.adUnit = this.adUnitProvider.get();
        return ads;
    }
}
