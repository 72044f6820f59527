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
    /**
     * dispatcherProvider and eventProvider share the CoroutineScope type. Only the field each is
     * assigned to tells them apart.
     */
    public final Provider<CoroutineScope> dispatcherProvider;
    public final Provider<CoroutineScope> eventProvider;
    public final Provider<CoroutineDispatcher> coroutineScopeProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityProvider;
    public final Provider<AdPresenter> qualityProvider;

    public SessionComponentFactory(Provider<Activity> activityProvider,
                                   Provider<Config> configProvider,
                                   Provider<AdsService> adsProvider,
                                   Provider<CoroutineScope> dispatcherProvider,
                                   Provider<CoroutineScope> eventProvider,
                                   Provider<CoroutineDispatcher> coroutineScopeProvider,
                                   Provider<Lifecycle> lifecycleProvider,
                                   Provider<Session> sessionProvider,
                                   Provider<ConnectivityObserver> connectivityProvider,
                                   Provider<AdPresenter> qualityProvider) {

        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.adsProvider = adsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.eventProvider = eventProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.sessionProvider = sessionProvider;
        this.connectivityProvider = connectivityProvider;
        this.qualityProvider = qualityProvider;
    }

    @Override
    public Object get() {
        // Fields are set after construction, so until the last assignment below the object still
        // holds its defaults. A new field on FullScreenAdsBase needs its own line here.
        FullScreenAdsBase talbeVio = new TalbeVioImpl();
        talbeVio.activity = activityProvider.get();
        talbeVio.config = configProvider.get();
        talbeVio.adsService = adsProvider.get();
        talbeVio.mainScope = dispatcherProvider.get();
        // eventProvider feeds defaultScope and the CoroutineDispatcher provider feeds mainDispatcher. Go by these
        // assignments, not the provider names.
        talbeVio.defaultScope = eventProvider.get();
        talbeVio.mainDispatcher = coroutineScopeProvider.get();
        talbeVio.lifecycle = lifecycleProvider.get();
        talbeVio.session = sessionProvider.get();
        talbeVio.connectivityObserver = connectivityProvider.get();
        // qualityProvider supplies the AdPresenter kept as adUnit.
        talbeVio.adUnit = qualityProvider.get();
        return talbeVio;
    }
}
