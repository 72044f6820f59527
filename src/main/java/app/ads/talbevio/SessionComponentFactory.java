/*
 * Creates a fresh TalbeVioImpl on each get() and fills ten of its fields from Dagger providers by
 * plain assignment after construction, not through constructor arguments. Each provider is asked
 * exactly once per get(), so whether two instances share a dependency is decided by that
 * provider's scoping, not here. The object escapes only through the return, so callers see it only
 * after all ten assignments have run. It is returned as Object, so callers cast it.
 */
package app.ads.talbevio;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import app.info.AdsService;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import ads.inventory.FullScreenAdsBase;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import presenter.AdPresenter;

/**
 * Builds a TalbeVioImpl and fills its fields by assignment, not through a constructor. Every
 * get() returns a new instance.
 */
public final class SessionComponentFactory implements Factory {

    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<AdsService> adsProvider;
    public final Provider<CoroutineScope> mainScopeProvider;
    public final Provider<CoroutineScope> defaultScopeProvider;
    public final Provider<CoroutineDispatcher> mainDispatcherProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityProvider;
    public final Provider<AdPresenter> adPresenterProvider;

    /**
     * Only stores the ten providers; none of them is called until get() runs.
     */
    public SessionComponentFactory(Provider<Activity> activityProvider,
                                   Provider<Config> configProvider,
                                   Provider<AdsService> adsProvider,
                                   Provider<CoroutineScope> mainScopeProvider,
                                   Provider<CoroutineScope> defaultScopeProvider,
                                   Provider<CoroutineDispatcher> mainDispatcherProvider,
                                   Provider<Lifecycle> lifecycleProvider,
                                   Provider<Session> sessionProvider,
                                   Provider<ConnectivityObserver> connectivityProvider,
                                   Provider<AdPresenter> adPresenterProvider) {

        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.adsProvider = adsProvider;
        this.mainScopeProvider = mainScopeProvider;
        this.defaultScopeProvider = defaultScopeProvider;
        this.mainDispatcherProvider = mainDispatcherProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.sessionProvider = sessionProvider;
        this.connectivityProvider = connectivityProvider;
        this.adPresenterProvider = adPresenterProvider;
    }

    @Override
    public Object get() {
        // The reference is typed as FullScreenAdsBase, and the fields set below are reached
        // through that base type.
        FullScreenAdsBase talbeVio = new TalbeVioImpl();
        talbeVio.activity = activityProvider.get();
        talbeVio.config = configProvider.get();
        talbeVio.adsService = adsProvider.get();
        talbeVio.mainScope = mainScopeProvider.get();
        talbeVio.defaultScope = defaultScopeProvider.get();
        talbeVio.mainDispatcher = mainDispatcherProvider.get();
        talbeVio.lifecycle = lifecycleProvider.get();
        talbeVio.session = sessionProvider.get();
        talbeVio.connectivityObserver = connectivityProvider.get();
        // The AdPresenter goes into the field named adUnit; this is the last assignment before the
        // instance is handed out.
        talbeVio.adUnit = adPresenterProvider.get();
        return talbeVio;
    }
}
