package app.ads.talbevio;

import android.app.Activity;

import androidx.lifecycle.h_2;

import app.info.AdsService;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import ads.inventory.FullScreenAdsBase;

import coroutine.CoroutineScope;

import injection.Factory;

import kotlinx.coroutines.d_2;

import provider.Provider;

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
    public final Provider<d_2> coroutineScopeProvider;
    public final Provider<h_2> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityProvider;
    public final Provider<AdPresenter> qualityProvider;

    public SessionComponentFactory(Provider<Activity> activityProvider,
                                   Provider<Config> configProvider,
                                   Provider<AdsService> adsProvider,
                                   Provider<CoroutineScope> dispatcherProvider,
                                   Provider<CoroutineScope> eventProvider,
                                   Provider<d_2> coroutineScopeProvider,
                                   Provider<h_2> lifecycleProvider,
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
        talbeVio.dispatcher = dispatcherProvider.get();
        // eventProvider feeds defaultScope and the d_2 provider feeds mainDispatcher. Go by these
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
