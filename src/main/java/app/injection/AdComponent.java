package app.injection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import banner.BannerControllerFactory;
import banner.BannerFactory;
import banner.DefaultBannerFactory;

import com.ixtenix.felis.ads.banner.AdjustableBanner;
import com.ixtenix.felis.ads.banner.AdjustableBannerImpl;
import com.ixtenix.felis.ads.banner.Banner;
import com.ixtenix.felis.ads.banner.BannerImpl;
import com.ixtenix.felis.ads.banner.DefaultBanner;
import com.ixtenix.felis.ads.ixbevan.IxbeVan;
import com.ixtenix.felis.ads.mrec.MediumRectangle;
import com.ixtenix.felis.ads.nat.NativeAd;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import app.zenmevia.ZenmeViaAds;
import app.zenmevia.ZenmeViaImpl;
import zenmevia.ZenmeViaImplFactory;
import app.zenmevia.ZenmeViaRepository;
import app.zenmevia.PrefsZenmeViaRepository;
import zenmevia.PrefsZenmeViaRepositoryFactory;
import app.network.DoubleCheck;
import app.network.Getter;
import app.network.InstanceFactory;
import app.ixbevan.IxbeVanImpl;
import app.ixbevan.PurchaseFlowFactory;
import ads2.AppFullScreenAds;
import app.dispatch.HostActivity;
import ads.AdsWithIcons;
import iconads.AdsWithIconsImpl;
import iconads.AdsWithIconsImplFactory;
import app.info.AdsService;
import app.info.EnvironmentInfo;
import ads.interstitial.InterstitialAds;
import ads.interstitial.InterstitialAdsImpl;
import interstitial.InterstitialAdsImplFactory;
import ads.inventory.AdInventory;
import ads.inventory.AdInventoryImpl;
import inventory.AdInventoryImplFactory;
import ads.inventory.AdViewsHolder;
import inventory.AdViewsHolderFactory;
import ads.inventory.FullScreenAdsBase;
import ads.inventory.FullScreenAdsComponent;
import app.ads.talbevio.TalbeVioAds;
import talbevio.TalbeVioFactory;
import app.ads.talbevio.TalbeVioImpl;
import app.mrec.MediumRectangleImpl;
import app.mrec.PromoPresenterFactory;
import app.nativead.NativeAdLoader;
import nativead.NativeAdLoaderFactory;
import performance.PerformanceTracker;
import presenter.AdPresenter;
import scope.AppScope;
import app.services2.AppServices;
import app.services2.FelisComponent;
import ads.splash.SplashAd;
import splash.SplashAdFactory;
import ads.splash.SplashAdImpl;

import java.util.Objects;
import java.util.Set;

/**
 * Wires the ad object graph for one host activity and lifecycle. Every Getter is built once here,
 * so each scoped binding keeps a single instance for the life of this component.
 */
public final class AdComponent extends AdsComponent {
    public final AppServices appComponent;
    public final androidx.lifecycle.h_2 lifecycleOwner;
    public Getter<AdPresenter> consentProvider;
    public Getter<AppScope> scopeProvider;
    public Getter<kotlinx.coroutines.d_2> dispatcherProvider;
    public Getter<HostActivity> tcfProvider;
    public Getter<Activity> activityProvider;
    public Getter<EnvironmentInfo> activityResultProvider;
    public Getter<BannerImpl> bannerProvider4;
    public Getter<Banner> bannerProvider;
    public Getter<AdjustableBannerImpl> adjustableBannerImplProvider;
    public Getter<AdjustableBanner> adjustableBannerProvider;
    public Getter<Context> contextProvider;
    public Getter<InterstitialAds> bannerAdProvider2;
    public Getter<AppFullScreenAds> bannerLoaderProvider;
    public Getter<SharedPreferences> preferencesProvider;
    public Getter<PrefsZenmeViaRepository> prefsRepositoryProvider;
    public Getter<ZenmeViaRepository> adStorageProvider;
    public Getter<Config> configProvider;
    public Getter<AdsService> stateProvider;
    public Getter<AppScope> scopeProvider2;
    public Getter<androidx.lifecycle.h_2> lifecycleProvider;
    public Getter<Session> sessionProvider;
    public Getter<ConnectivityObserver> connectivityProvider;
    public Getter<ZenmeViaImpl> zenmeViaImplProvider;
    public Getter<ZenmeViaAds> adsManagerProvider;
    public Getter<TalbeVioImpl> talbeVioImplProvider;
    public Getter<TalbeVioAds> ixbeVanProvider;
    public Getter<IxbeVanImpl> ixbeVanImplProvider;
    public Getter<IxbeVan> ixbeVanFactory;
    public Getter<SplashAdImpl> splashAdImplProvider;
    public Getter<SplashAd> nativeAdProvider;
    public Getter<NativeAdLoader> nativeAdLoaderProvider;
    public Getter<NativeAd> nativeAdProvider2;
    public Getter<DefaultBanner> bannerProvider2;
    public Getter<Banner> bannerProvider3;
    public Getter<InterstitialAdsImpl> interstitialAdsImplProvider;
    public Getter<InterstitialAds> mediumRectangleProvider;
    public Getter<MediumRectangleImpl> mediumRectangleImplProvider;
    public Getter<MediumRectangle> mediumRectangleProvider2;
    public Getter<AdViewsHolder> adsRouter;
    public Getter<AdInventory.InventoryListener> adsRouterProvider;
    public Getter<AdsWithIconsImpl> adsWithIconsImplProvider;
    public Getter<AdsWithIcons> adsWithIconsProvider;
    public Getter<PerformanceTracker> trackerProvider;
    public Getter<AdInventoryImpl> adInventoryImplProvider;
    public Getter<AdInventory> adsProvider;
    public Getter<Set<FullScreenAdsComponent>> adsSetProvider;

    /**
     * Order matters: each factory receives Getters assigned earlier, so a binding must be created
     * before anything that depends on it. adModule is not read.
     */
    public AdComponent(AppServices appServices, HostActivity hostActivity, androidx.lifecycle.h_2 lifecycle, AdModule adModule) {
        this.appComponent = appServices;
        this.lifecycleOwner = lifecycle;
        // Scoped bindings are wrapped in a DoubleCheck unless they already are one.
        Getter presenterSource = NavidadInventoryProvider.Holder.INSTANCE;
        // Read only for its side effect of loading DoubleCheck's sentinel; the local is never
        // used.
        Object uninitialized = DoubleCheck.UNINITIALIZED;
        // Wrapping an existing DoubleCheck again would add a second cache layer for no gain, so
        // the check skips it.
        if (!(presenterSource instanceof DoubleCheck)) {
            presenterSource = new DoubleCheck<>(presenterSource);
        }
        this.consentProvider = presenterSource;
        this.scopeProvider = new BackgroundScopeGetter(appServices);
        this.dispatcherProvider = new DispatcherGetter(appServices);
        // Hands back the same hostActivity on every get, with no caching wrapper needed.
        InstanceFactory hostActivityFactory = new InstanceFactory<>(hostActivity);
        this.tcfProvider = hostActivityFactory;
        // Cached so every consumer sees one Activity instance from this host.
        Getter activitySource = new ActivityProvider(hostActivityFactory);
        if (!(activitySource instanceof DoubleCheck)) {
            activitySource = new DoubleCheck<>(activitySource);
        }
        this.activityProvider = activitySource;
        // Not cached; each get asks appServices again.
        EnvironmentInfoGetter environmentInfoSource = new EnvironmentInfoGetter(appServices);
        this.activityResultProvider = environmentInfoSource;
        // Raw factory is kept in bannerProvider4 and the cached one in bannerProvider, so the two
        // fields can return different instances.
        Getter create3 = new BannerControllerFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, activitySource, environmentInfoSource);
        this.bannerProvider4 = create3;
        if (!(create3 instanceof DoubleCheck)) {
            create3 = new DoubleCheck<>(create3);
        }
        this.bannerProvider = create3;
        // Uses this.activityProvider, the cached Getter, so it shares the Activity built above.
        Getter create4 = new BannerFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider, this.activityResultProvider);
        this.adjustableBannerImplProvider = create4;
        if (!(create4 instanceof DoubleCheck)) {
            create4 = new DoubleCheck<>(create4);
        }
        this.adjustableBannerProvider = create4;
        ContextGetter contextSource = new ContextGetter(appServices);
        this.contextProvider = contextSource;
        // Cached, so the context-based interstitial service is created at most once per component.
        Getter newInstance = new InterstitialAdsServiceFactory(contextSource);
        if (!(newInstance instanceof DoubleCheck)) {
            newInstance = new DoubleCheck<>(newInstance);
        }
        this.bannerAdProvider2 = newInstance;
        Getter newInstance2 = new AppFullScreenAdsServiceFactory(this.contextProvider);
        if (!(newInstance2 instanceof DoubleCheck)) {
            newInstance2 = new DoubleCheck<>(newInstance2);
        }
        this.bannerLoaderProvider = newInstance2;
        PreferencesGetter preferencesSource = new PreferencesGetter(appServices);
        this.preferencesProvider = preferencesSource;
        // prefsRepositoryProvider holds the uncached factory; adStorageProvider holds the cached
        // one used by auto news below.
        Getter newInstance3 = new PrefsZenmeViaRepositoryFactory(preferencesSource);
        this.prefsRepositoryProvider = newInstance3;
        if (!(newInstance3 instanceof DoubleCheck)) {
            newInstance3 = new DoubleCheck<>(newInstance3);
        }
        this.adStorageProvider = newInstance3;
        ConfigGetter configSource = new ConfigGetter(appServices);
        this.configProvider = configSource;
        AdsServiceGetter adsServiceSource = new AdsServiceGetter(appServices);
        this.stateProvider = adsServiceSource;
        AppScopeGetter appScopeSource = new AppScopeGetter(appServices);
        this.scopeProvider2 = appScopeSource;
        InstanceFactory lifecycleFactory = new InstanceFactory<>(lifecycle);
        this.lifecycleProvider = lifecycleFactory;
        SessionGetter sessionSource = new SessionGetter(appServices);
        this.sessionProvider = sessionSource;
        ConnectivityObserverGetter connectivitySource = new ConnectivityObserverGetter(appServices);
        this.connectivityProvider = connectivitySource;
        // Receives newInstance3, the cached repository Getter, so auto news and adStorageProvider
        // share one repository.
        Getter create6 = new ZenmeViaImplFactory(newInstance3, this.activityProvider, configSource, adsServiceSource, appScopeSource, this.scopeProvider, this.dispatcherProvider, lifecycleFactory, sessionSource, connectivitySource, this.consentProvider);
        this.zenmeViaImplProvider = create6;
        if (!(create6 instanceof DoubleCheck)) {
            create6 = new DoubleCheck<>(create6);
        }
        this.adsManagerProvider = create6;
        // Same ten dependencies as the splash, interstitial and icon ad factories, in the same
        // order.
        Getter create7 = new TalbeVioFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.talbeVioImplProvider = create7;
        if (!(create7 instanceof DoubleCheck)) {
            create7 = new DoubleCheck<>(create7);
        }
        this.ixbeVanProvider = create7;
        // Only scope, presenter and activity are needed here.
        Getter create8 = new PurchaseFlowFactory(this.scopeProvider, this.consentProvider, this.activityProvider);
        this.ixbeVanImplProvider = create8;
        if (!(create8 instanceof DoubleCheck)) {
            create8 = new DoubleCheck<>(create8);
        }
        this.ixbeVanFactory = create8;
        Getter create9 = new SplashAdFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.splashAdImplProvider = create9;
        if (!(create9 instanceof DoubleCheck)) {
            create9 = new DoubleCheck<>(create9);
        }
        this.nativeAdProvider = create9;
        // Native ads get scope, dispatcher, presenter and activity but no config or session.
        Getter create10 = new NativeAdLoaderFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider);
        this.nativeAdLoaderProvider = create10;
        if (!(create10 instanceof DoubleCheck)) {
            create10 = new DoubleCheck<>(create10);
        }
        this.nativeAdProvider2 = create10;
        // Same five inputs as the two banner factories above, yet a separate cached instance,
        // stored in bannerProvider3.
        Getter create11 = new DefaultBannerFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider, this.activityResultProvider);
        this.bannerProvider2 = create11;
        if (!(create11 instanceof DoubleCheck)) {
            create11 = new DoubleCheck<>(create11);
        }
        this.bannerProvider3 = create11;
        // Despite its name, mediumRectangleProvider ends up holding the cached
        // InterstitialAdsImpl.
        Getter create12 = new InterstitialAdsImplFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.interstitialAdsImplProvider = create12;
        if (!(create12 instanceof DoubleCheck)) {
            create12 = new DoubleCheck<>(create12);
        }
        this.mediumRectangleProvider = create12;
        Getter create13 = new PromoPresenterFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider);
        this.mediumRectangleImplProvider = create13;
        if (!(create13 instanceof DoubleCheck)) {
            create13 = new DoubleCheck<>(create13);
        }
        this.mediumRectangleProvider2 = create13;
        // Takes create13, the already cached medium rectangle Getter, so the views holder and
        // mediumRectangleProvider2 share one instance.
        Getter create14 = new AdViewsHolderFactory(this.bannerProvider3, this.mediumRectangleProvider, create13);
        this.adsRouter = create14;
        if (!(create14 instanceof DoubleCheck)) {
            create14 = new DoubleCheck<>(create14);
        }
        this.adsRouterProvider = create14;
        Getter create15 = new AdsWithIconsImplFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.adsWithIconsImplProvider = create15;
        if (!(create15 instanceof DoubleCheck)) {
            create15 = new DoubleCheck<>(create15);
        }
        this.adsWithIconsProvider = create15;
        TrackerProvider trackerSource = new TrackerProvider(appServices);
        this.trackerProvider = trackerSource;
        // Sixteen inputs, all assigned above; changing a provider's argument position here will
        // silently pass the wrong binding.
        Getter create16 = new AdInventoryImplFactory(this.bannerProvider, this.adjustableBannerProvider, this.bannerAdProvider2, this.bannerLoaderProvider, this.adsManagerProvider, this.ixbeVanProvider, this.ixbeVanFactory, this.nativeAdProvider, this.nativeAdProvider2, this.adsRouterProvider, create15, this.consentProvider, this.tcfProvider, trackerSource, this.lifecycleProvider, this.configProvider);
        this.adInventoryImplProvider = create16;
        if (!(create16 instanceof DoubleCheck)) {
            create16 = new DoubleCheck<>(create16);
        }
        this.adsProvider = create16;
        // Collects full-screen ad components into one cached Set, so repeated gets return the same
        // Set.
        Getter adsSetProviderInstance = new FullScreenAdsComponentsProvider(this.bannerAdProvider2, this.mediumRectangleProvider, this.bannerLoaderProvider, this.consentProvider, this.adsManagerProvider, this.ixbeVanProvider, this.nativeAdProvider, this.adsWithIconsProvider);
        if (!(adsSetProviderInstance instanceof DoubleCheck)) {
            adsSetProviderInstance = new DoubleCheck<>(adsSetProviderInstance);
        }
        this.adsSetProvider = adsSetProviderInstance;
    }

    @Override
    public AdInventory getAdsConfig() {
        return (AdInventory) this.adsProvider.get();
    }

    @Override
    public AdPresenter getInventory() {
        return (AdPresenter) this.consentProvider.get();
    }

    @Override
    public void setAdsListener(FullScreenAdsBase fullScreenAdsBase) {
        fullScreenAdsBase.activity = (Activity) this.activityProvider.get();
        Config config = this.appComponent.getConfig();
        // Every non-null dependency fails fast with NullPointerException here, before later fields
        // are set, so a failure can leave the target half filled.
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.config = config;
        AdsService retryPolicy = this.appComponent.getRetryPolicy();
        Objects.requireNonNull(retryPolicy, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.adsService = retryPolicy;
        // Scopes are copied without a null check and may be null if appServices returns null.
        fullScreenAdsBase.defaultScope = this.appComponent.getAppScope();
        // mainScope takes the background scope while defaultScope takes the app scope; swapping
        // them changes where work runs.
        fullScreenAdsBase.mainScope = this.appComponent.getBackgroundScope();
        kotlinx.coroutines.d_2 defaultDispatcher = this.appComponent.getDefaultDispatcher();
        Objects.requireNonNull(defaultDispatcher, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.mainDispatcher = defaultDispatcher;
        fullScreenAdsBase.lifecycle = this.lifecycleOwner;
        Session session = this.appComponent.getSession();
        Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.session = session;
        ConnectivityObserver connectivityObserver = this.appComponent.getConnectivityObserver();
        Objects.requireNonNull(connectivityObserver, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.connectivityObserver = connectivityObserver;
        fullScreenAdsBase.adUnit = (AdPresenter) this.consentProvider.get();
    }

    /**
     * Each getter below reads appServices lazily on get, so it reflects whatever that component
     * returns at call time.
     */
    public static final class BackgroundScopeGetter implements Getter {
        public final AppServices component;

        public BackgroundScopeGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getBackgroundScope();
        }
    }

    public static final class DispatcherGetter implements Getter {
        public final AppServices component;

        public DispatcherGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            kotlinx.coroutines.d_2 defaultDispatcher = this.component.getDefaultDispatcher();
            // Null from appServices is turned into an immediate NullPointerException with this
            // message rather than passing null on.
            Objects.requireNonNull(defaultDispatcher, "Cannot return null from a non-@Nullable component method");
            return defaultDispatcher;
        }
    }

    public static final class EnvironmentInfoGetter implements Getter {
        public final AppServices component;

        public EnvironmentInfoGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getEnvironmentInfo();
        }
    }

    public static final class ContextGetter implements Getter {
        public final AppServices component;

        public ContextGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            // Assumes the component is a FelisComponent; any other AppServices throws
            // ClassCastException on first get.
            Context context = ((FelisComponent) this.component).context;
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    public static final class PreferencesGetter implements Getter {
        public final AppServices component;

        public PreferencesGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            SharedPreferences preferences = this.component.getSharedPreferences();
            Objects.requireNonNull(preferences, "Cannot return null from a non-@Nullable component method");
            return preferences;
        }
    }

    public static final class ConfigGetter implements Getter {
        public final AppServices component;

        public ConfigGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            Config config = this.component.getConfig();
            Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
            return config;
        }
    }

    public static final class AdsServiceGetter implements Getter {
        public final AppServices component;

        public AdsServiceGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            AdsService retryPolicy = this.component.getRetryPolicy();
            Objects.requireNonNull(retryPolicy, "Cannot return null from a non-@Nullable component method");
            return retryPolicy;
        }
    }

    public static final class AppScopeGetter implements Getter {
        public final AppServices component;

        public AppScopeGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getAppScope();
        }
    }

    public static final class SessionGetter implements Getter {
        public final AppServices component;

        public SessionGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            Session session = this.component.getSession();
            Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
            return session;
        }
    }

    public static final class ConnectivityObserverGetter implements Getter {
        public final AppServices component;

        public ConnectivityObserverGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            ConnectivityObserver connectivityObserver = this.component.getConnectivityObserver();
            Objects.requireNonNull(connectivityObserver, "Cannot return null from a non-@Nullable component method");
            return connectivityObserver;
        }
    }

    /**
     * Supplies the PerformanceTracker that appServices exposes through getFeatureFlags.
     */
    public static final class TrackerProvider implements Getter {
        public final AppServices component;

        public TrackerProvider(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            PerformanceTracker featureFlags = this.component.getFeatureFlags();
            Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
            return featureFlags;
        }
    }
}
