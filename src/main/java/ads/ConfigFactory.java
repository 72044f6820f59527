/*
 * Builds a full-screen ad object for dependency injection. The constructor stores ten providers,
 * and each get() call creates a new FullScreenAdsImpl, pulls one value from every provider and
 * writes it into a public field of the new object. Nothing is cached at this level, so repeated
 * get() calls return distinct objects holding whatever each provider supplies at that moment.
 */
package ads;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import app.info.AdsService;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import presenter.AdPresenter;

import ads.inventory.FullScreenAdsBase;

public final class ConfigFactory implements Factory {
    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<AdsService> storeProvider;
    /**
     * This provider and the next both yield a CoroutineScope. get() stores this one in
     * defaultScope and the next one in mainScope, so swapping the two constructor arguments would
     * quietly swap the scopes.
     */
    public final Provider<CoroutineScope> dispatcherProvider;
    public final Provider<CoroutineScope> backgroundDispatcherProvider;
    /**
     * Supplies the CoroutineDispatcher that get() stores in mainDispatcher.
     */
    public final Provider<CoroutineDispatcher> scopeProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityProvider;
    /**
     * Supplies the AdPresenter that get() stores in adUnit.
     */
    public final Provider<AdPresenter> analyticsProvider;

    public ConfigFactory(Provider<Activity> activityProvider, Provider<Config> configProvider, Provider<AdsService> storeProvider, Provider<CoroutineScope> dispatcherProvider, Provider<CoroutineScope> backgroundDispatcherProvider, Provider<CoroutineDispatcher> scopeProvider, Provider<Lifecycle> lifecycleProvider, Provider<Session> sessionProvider, Provider<ConnectivityObserver> connectivityProvider, Provider<AdPresenter> analyticsProvider) {
        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.backgroundDispatcherProvider = backgroundDispatcherProvider;
        this.scopeProvider = scopeProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.sessionProvider = sessionProvider;
        this.connectivityProvider = connectivityProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public Object get() {
        // The object is typed as the base class so the field writes below go through
        // FullScreenAdsBase. Its dependencies are set after construction, so it is incomplete
        // until every assignment below has run.
        FullScreenAdsBase fullScreenAds = new FullScreenAdsImpl();
        fullScreenAds.activity = this.activityProvider.get();
        fullScreenAds.config = this.configProvider.get();
        fullScreenAds.adsService = this.storeProvider.get();
        fullScreenAds.defaultScope = this.dispatcherProvider.get();
        fullScreenAds.mainScope = this.backgroundDispatcherProvider.get();
        fullScreenAds.mainDispatcher = this.scopeProvider.get();
        fullScreenAds.lifecycle = this.lifecycleProvider.get();
        fullScreenAds.session = this.sessionProvider.get();
        fullScreenAds.connectivityObserver = this.connectivityProvider.get();
        fullScreenAds.adUnit = this.analyticsProvider.get();
        return fullScreenAds;
    }
}
