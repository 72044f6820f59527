/*
 * Field-injection factory for the splash ad. Each get() creates a SplashAdImpl through its
 * no-argument constructor, then assigns ten of its fields, one per stored provider. The Factory
 * interface is used raw, so get() is typed Object and callers cast the result. No instance is
 * cached: every call builds a new ad and asks each provider again, so shared dependencies come
 * only from how those providers are scoped.
 */
package splash;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import app.info.AdsService;

import ads.splash.SplashAdImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import presenter.AdPresenter;

/**
 * Builds a SplashAdImpl on each get() and fills the fields of its FullScreenAdsBase from the providers.
 */
public final class SplashAdFactory implements Factory {
    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<AdsService> adsServiceProvider;
    /**
     * The two scopes share a type and differ only by position. The constructor's fourth argument
     * feeds defaultScope and the fifth feeds mainScope, so swapping them still compiles and mixes
     * the scopes up.
     */
    public final Provider<CoroutineScope> defaultScopeProvider;
    public final Provider<CoroutineScope> mainScopeProvider;
    public final Provider<CoroutineDispatcher> mainDispatcherProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityObserverProvider;
    public final Provider<AdPresenter> adUnitProvider;

    /**
     * Only stores the providers; none of them is called before get().
     */
    public SplashAdFactory(Provider<Activity> activityProvider, Provider<Config> configProvider, Provider<AdsService> adsServiceProvider, Provider<CoroutineScope> defaultScopeProvider, Provider<CoroutineScope> mainScopeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Lifecycle> lifecycleProvider, Provider<Session> sessionProvider, Provider<ConnectivityObserver> connectivityObserverProvider, Provider<AdPresenter> adUnitProvider) {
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
        // Nothing else holds the ad until it is returned, so its half-set fields are never seen
        // from outside.
        SplashAdImpl ads = new SplashAdImpl();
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
