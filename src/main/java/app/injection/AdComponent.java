/*
 * Builds and holds the ad objects for one hosting activity. The constructor wires providers that
 * read shared services from AppServices. It wraps most of them in Dagger's DoubleCheck so that
 * each yields one cached instance per component. It then passes those cached providers into the
 * factories of later bindings. Instances are created lazily on the first get: getAdsConfig, for
 * example, builds the AdInventory and pulls its banners, full-screen ads and presenter through the
 * chain. setAdsListener fills an existing FullScreenAdsBase from the same sources, and the nested
 * getter classes adapt single AppServices methods to Provider.
 */
package app.injection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import banner.BannerControllerFactory;
import banner.BannerFactory;
import banner.BannerLayoutFactory;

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
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.InstanceFactory;
import app.ixbevan.IxbeVanImpl;
import app.ixbevan.PurchaseFlowFactory;
import ads2.AppFullScreenAds;
import androidx.fragment.app.FragmentActivity;
import ads.AdsWithIcons;
import ads.FullScreenAdsImpl;
import ads.ConfigFactory;
import app.info.AdsService;
import app.info.EnvironmentInfo;
import ads.interstitial.InterstitialAds;
import ads.interstitial.InterstitialAdsImpl;
import ads.interstitial.TalbeVioScreenFactory;
import ads.inventory.AdInventory;
import ads.inventory.AdInventoryImpl;
import inventory.AdInventoryImplFactory;
import ads.inventory.AdViewsHolder;
import inventory.AdViewsHolderFactory;
import ads.inventory.FullScreenAdsBase;
import ads.inventory.FullScreenAdsComponent;
import app.ads.talbevio.TalbeVioAds;
import app.ads.talbevio.SessionComponentFactory;
import app.ads.talbevio.TalbeVioImpl;
import app.mrec.MediumRectangleImpl;
import app.mrec.PromoPresenterFactory;
import app.nativead.NativeAdLoader;
import nativead.NativeAdLoaderFactory;
import performance.PerformanceTracker;
import presenter.AdPresenter;
import kotlinx.coroutines.CoroutineScope;
import app.services2.AppServices;
import app.services2.FelisComponent;
import ads.splash.SplashAd;
import splash.SplashAdFactory;
import ads.splash.SplashAdImpl;

import java.util.Objects;
import java.util.Set;

/**
 * Scoped to the FragmentActivity and Lifecycle given at construction; the three overrides expose
 * the cached inventory and presenter and inject FullScreenAdsBase instances.
 */
public final class AdComponent extends AdsComponent {
    /**
     * Kept so setAdsListener can query the services directly each time it runs, rather than going
     * through the getter providers.
     */
    public final AppServices appComponent;
    /**
     * The lifecycle passed in at construction; setAdsListener assigns this field directly, and
     * lifecycleProvider returns the same object.
     */
    public final androidx.lifecycle.Lifecycle lifecycleOwner;
    /**
     * Cached presenter passed to most factories below and returned by getInventory and
     * setAdsListener, so all of them share one AdPresenter.
     */
    public Provider<AdPresenter> consentProvider;
    public Provider<CoroutineScope> scopeProvider;
    public Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;
    public Provider<FragmentActivity> tcfProvider;
    public Provider<Activity> activityProvider;
    public Provider<EnvironmentInfo> activityResultProvider;
    /**
     * In each pair of fields below, the implementation-typed field stores the factory before
     * wrapping and the interface-typed field next to it stores the DoubleCheck; only the second
     * yields one shared instance.
     */
    public Provider<BannerImpl> bannerProvider4;
    public Provider<Banner> bannerProvider;
    public Provider<AdjustableBannerImpl> adjustableBannerImplProvider;
    public Provider<AdjustableBanner> adjustableBannerProvider;
    public Provider<Context> contextProvider;
    public Provider<InterstitialAds> bannerAdProvider2;
    public Provider<AppFullScreenAds> bannerLoaderProvider;
    public Provider<SharedPreferences> preferencesProvider;
    public Provider<PrefsZenmeViaRepository> prefsRepositoryProvider;
    public Provider<ZenmeViaRepository> adStorageProvider;
    public Provider<Config> configProvider;
    public Provider<AdsService> stateProvider;
    public Provider<CoroutineScope> scopeProvider2;
    public Provider<androidx.lifecycle.Lifecycle> lifecycleProvider;
    public Provider<Session> sessionProvider;
    public Provider<ConnectivityObserver> connectivityProvider;
    public Provider<ZenmeViaImpl> zenmeViaImplProvider;
    public Provider<ZenmeViaAds> adsManagerProvider;
    public Provider<TalbeVioImpl> talbeVioImplProvider;
    public Provider<TalbeVioAds> ixbeVanProvider;
    public Provider<IxbeVanImpl> ixbeVanImplProvider;
    public Provider<IxbeVan> ixbeVanFactory;
    public Provider<SplashAdImpl> splashAdImplProvider;
    public Provider<SplashAd> nativeAdProvider;
    public Provider<NativeAdLoader> nativeAdLoaderProvider;
    public Provider<NativeAd> nativeAdProvider2;
    public Provider<DefaultBanner> bannerProvider2;
    public Provider<Banner> bannerProvider3;
    public Provider<InterstitialAdsImpl> interstitialAdsImplProvider;
    public Provider<InterstitialAds> interstitialAdsProvider;
    public Provider<MediumRectangleImpl> mediumRectangleImplProvider;
    public Provider<MediumRectangle> mediumRectangleProvider;
    public Provider<AdViewsHolder> adsRouter;
    public Provider<AdInventory.InventoryListener> adsRouterProvider;
    public Provider<FullScreenAdsImpl> adsWithIconsImplProvider;
    public Provider<AdsWithIcons> adsWithIconsProvider;
    public Provider<PerformanceTracker> trackerProvider;
    public Provider<AdInventoryImpl> adInventoryImplProvider;
    public Provider<AdInventory> adsProvider;
    /**
     * Cached provider of the full-screen component set, built once from the cached full-screen
     * providers.
     */
    public Provider<Set<FullScreenAdsComponent>> adsSetProvider;

    /**
     * Order matters: each factory receives the provider fields as they are at that moment, so a
     * field read before its assignment would hand null to the factory.
     */
    public AdComponent(AppServices appServices, FragmentActivity hostActivity, androidx.lifecycle.Lifecycle lifecycle, AdModule adModule) {
        this.appComponent = appServices;
        this.lifecycleOwner = lifecycle;
        // Scoped bindings are wrapped in a DoubleCheck unless they already are one.
        Provider presenterSource = NavidadInventoryProvider.Holder.INSTANCE;
        if (!(presenterSource instanceof DoubleCheck)) {
            presenterSource = DoubleCheck.provider(presenterSource);
        }
        this.consentProvider = presenterSource;
        // Not cached: every get asks AppServices again and returns whatever it gives at that
        // moment.
        this.scopeProvider = new BackgroundScopeGetter(appServices);
        this.dispatcherProvider = new DispatcherGetter(appServices);
        // InstanceFactory returns the given activity on every get; it is exposed as tcfProvider
        // and also fed to ActivityProvider, which derives the Activity binding from it.
        Provider hostActivityFactory = InstanceFactory.create(hostActivity);
        this.tcfProvider = hostActivityFactory;
        Provider activitySource = new ActivityProvider(hostActivityFactory);
        if (!(activitySource instanceof DoubleCheck)) {
            activitySource = DoubleCheck.provider(activitySource);
        }
        this.activityProvider = activitySource;
        // Uncached, and the same object becomes activityResultProvider, so the local and the field
        // are interchangeable in the factories below.
        EnvironmentInfoGetter environmentInfoSource = new EnvironmentInfoGetter(appServices);
        this.activityResultProvider = environmentInfoSource;
        // The locals passed here are the same objects as the fields just assigned, so this banner
        // shares the cached Activity with every other binding.
        Provider create3 = new BannerControllerFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, activitySource, environmentInfoSource);
        this.bannerProvider4 = create3;
        if (!(create3 instanceof DoubleCheck)) {
            create3 = DoubleCheck.provider(create3);
        }
        this.bannerProvider = create3;
        // Uses this.activityProvider, the cached Provider, so it shares the Activity built above.
        Provider create4 = new BannerFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider, this.activityResultProvider);
        this.adjustableBannerImplProvider = create4;
        if (!(create4 instanceof DoubleCheck)) {
            create4 = DoubleCheck.provider(create4);
        }
        this.adjustableBannerProvider = create4;
        ContextGetter contextSource = new ContextGetter(appServices);
        this.contextProvider = contextSource;
        // ContextAdsProvider is cached once in bannerAdProvider2, and that cached provider is
        // reused by the inventory and the full-screen set.
        Provider newInstance = new ContextAdsProvider(contextSource);
        if (!(newInstance instanceof DoubleCheck)) {
            newInstance = DoubleCheck.provider(newInstance);
        }
        this.bannerAdProvider2 = newInstance;
        Provider newInstance2 = new IxbeNiaAdsProvider(this.contextProvider);
        if (!(newInstance2 instanceof DoubleCheck)) {
            newInstance2 = DoubleCheck.provider(newInstance2);
        }
        this.bannerLoaderProvider = newInstance2;
        PreferencesGetter preferencesSource = new PreferencesGetter(appServices);
        this.preferencesProvider = preferencesSource;
        // The repository is built from the uncached preferences getter and is itself cached in
        // adStorageProvider.
        Provider newInstance3 = new PrefsZenmeViaRepositoryFactory(preferencesSource);
        this.prefsRepositoryProvider = newInstance3;
        if (!(newInstance3 instanceof DoubleCheck)) {
            newInstance3 = DoubleCheck.provider(newInstance3);
        }
        this.adStorageProvider = newInstance3;
        ConfigGetter configSource = new ConfigGetter(appServices);
        this.configProvider = configSource;
        AdsServiceGetter adsServiceSource = new AdsServiceGetter(appServices);
        this.stateProvider = adsServiceSource;
        AppScopeGetter appScopeSource = new AppScopeGetter(appServices);
        this.scopeProvider2 = appScopeSource;
        // Returns the constructor's lifecycle, the same object stored in lifecycleOwner.
        Provider lifecycleFactory = InstanceFactory.create(lifecycle);
        this.lifecycleProvider = lifecycleFactory;
        SessionGetter sessionSource = new SessionGetter(appServices);
        this.sessionProvider = sessionSource;
        ConnectivityObserverGetter connectivitySource = new ConnectivityObserverGetter(appServices);
        this.connectivityProvider = connectivitySource;
        // Receives newInstance3, the cached repository Provider, so auto news and adStorageProvider
        // share one repository.
        Provider create6 = new ZenmeViaImplFactory(newInstance3, this.activityProvider, configSource, adsServiceSource, appScopeSource, this.scopeProvider, this.dispatcherProvider, lifecycleFactory, sessionSource, connectivitySource, this.consentProvider);
        this.zenmeViaImplProvider = create6;
        if (!(create6 instanceof DoubleCheck)) {
            create6 = DoubleCheck.provider(create6);
        }
        this.adsManagerProvider = create6;
        // SessionComponentFactory, SplashAdFactory, TalbeVioScreenFactory and ConfigFactory take
        // the same ten providers in the same order. Each is wrapped separately, so each keeps its
        // own cached instance.
        Provider create7 = new SessionComponentFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.talbeVioImplProvider = create7;
        if (!(create7 instanceof DoubleCheck)) {
            create7 = DoubleCheck.provider(create7);
        }
        this.ixbeVanProvider = create7;
        // Takes the cached Activity and presenter, so its purchase object shares them with the ad
        // objects.
        Provider create8 = new PurchaseFlowFactory(this.scopeProvider, this.consentProvider, this.activityProvider);
        this.ixbeVanImplProvider = create8;
        if (!(create8 instanceof DoubleCheck)) {
            create8 = DoubleCheck.provider(create8);
        }
        this.ixbeVanFactory = create8;
        Provider create9 = new SplashAdFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.splashAdImplProvider = create9;
        if (!(create9 instanceof DoubleCheck)) {
            create9 = DoubleCheck.provider(create9);
        }
        this.nativeAdProvider = create9;
        // Same four dependencies as PromoPresenterFactory, in the same order.
        Provider create10 = new NativeAdLoaderFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider);
        this.nativeAdLoaderProvider = create10;
        if (!(create10 instanceof DoubleCheck)) {
            create10 = DoubleCheck.provider(create10);
        }
        this.nativeAdProvider2 = create10;
        Provider create11 = new BannerLayoutFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider, this.activityResultProvider);
        this.bannerProvider2 = create11;
        if (!(create11 instanceof DoubleCheck)) {
            create11 = DoubleCheck.provider(create11);
        }
        this.bannerProvider3 = create11;
        Provider create12 = new TalbeVioScreenFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.interstitialAdsImplProvider = create12;
        if (!(create12 instanceof DoubleCheck)) {
            create12 = DoubleCheck.provider(create12);
        }
        this.interstitialAdsProvider = create12;
        Provider create13 = new PromoPresenterFactory(this.scopeProvider, this.dispatcherProvider, this.consentProvider, this.activityProvider);
        this.mediumRectangleImplProvider = create13;
        if (!(create13 instanceof DoubleCheck)) {
            create13 = DoubleCheck.provider(create13);
        }
        this.mediumRectangleProvider = create13;
        // Takes create13, the already cached medium rectangle Provider, so the views holder and
        // mediumRectangleProvider share one instance.
        Provider create14 = new AdViewsHolderFactory(this.bannerProvider3, this.interstitialAdsProvider, create13);
        this.adsRouter = create14;
        if (!(create14 instanceof DoubleCheck)) {
            create14 = DoubleCheck.provider(create14);
        }
        this.adsRouterProvider = create14;
        Provider create15 = new ConfigFactory(this.activityProvider, this.configProvider, this.stateProvider, this.scopeProvider2, this.scopeProvider, this.dispatcherProvider, this.lifecycleProvider, this.sessionProvider, this.connectivityProvider, this.consentProvider);
        this.adsWithIconsImplProvider = create15;
        if (!(create15 instanceof DoubleCheck)) {
            create15 = DoubleCheck.provider(create15);
        }
        this.adsWithIconsProvider = create15;
        // Uncached: each get asks AppServices for the tracker and throws NullPointerException if
        // it returns null.
        TrackerProvider trackerSource = new TrackerProvider(appServices);
        this.trackerProvider = trackerSource;
        // Sixteen providers, and every ad provider passed is a cached one; create15 is the same
        // object as adsWithIconsProvider. The inventory therefore reuses the banners, full-screen
        // ads, views holder and presenter that the component exposes elsewhere.
        Provider create16 = new AdInventoryImplFactory(this.bannerProvider, this.adjustableBannerProvider, this.bannerAdProvider2, this.bannerLoaderProvider, this.adsManagerProvider, this.ixbeVanProvider, this.ixbeVanFactory, this.nativeAdProvider, this.nativeAdProvider2, this.adsRouterProvider, create15, this.consentProvider, this.tcfProvider, trackerSource, this.lifecycleProvider, this.configProvider);
        this.adInventoryImplProvider = create16;
        if (!(create16 instanceof DoubleCheck)) {
            create16 = DoubleCheck.provider(create16);
        }
        this.adsProvider = create16;
        // All eight inputs are cached providers and the set provider is cached too, so the set is
        // built once and its members are the same objects other bindings receive.
        Provider adsSetProviderInstance = new FullScreenInventoryProvider(this.bannerAdProvider2, this.interstitialAdsProvider, this.bannerLoaderProvider, this.consentProvider, this.adsManagerProvider, this.ixbeVanProvider, this.nativeAdProvider, this.adsWithIconsProvider);
        if (!(adsSetProviderInstance instanceof DoubleCheck)) {
            adsSetProviderInstance = DoubleCheck.provider(adsSetProviderInstance);
        }
        this.adsSetProvider = adsSetProviderInstance;
    }

    @Override
    public AdInventory getAdsConfig() {
        return this.adsProvider.get();
    }

    @Override
    public AdPresenter getInventory() {
        return this.consentProvider.get();
    }

    @Override
    public void setAdsListener(FullScreenAdsBase fullScreenAdsBase) {
        // The cached Activity, the same instance the ad factories receive.
        fullScreenAdsBase.activity = this.activityProvider.get();
        Config config = this.appComponent.getConfig();
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.config = config;
        AdsService adsService = this.appComponent.getAdsService();
        Objects.requireNonNull(adsService, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.adsService = adsService;
        // Neither scope is null-checked, so null can be stored; defaultScope takes the app scope
        // while mainScope takes the background scope.
        fullScreenAdsBase.defaultScope = this.appComponent.getAppScope();
        fullScreenAdsBase.mainScope = this.appComponent.getBackgroundScope();
        kotlinx.coroutines.CoroutineDispatcher mainDispatcher = this.appComponent.getMainDispatcher();
        Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.mainDispatcher = mainDispatcher;
        fullScreenAdsBase.lifecycle = this.lifecycleOwner;
        Session session = this.appComponent.getSession();
        Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.session = session;
        ConnectivityObserver connectivityObserver = this.appComponent.getConnectivityObserver();
        Objects.requireNonNull(connectivityObserver, "Cannot return null from a non-@Nullable component method");
        fullScreenAdsBase.connectivityObserver = connectivityObserver;
        // The shared cached presenter, so full-screen ads and getInventory see one object.
        fullScreenAdsBase.adUnit = this.consentProvider.get();
    }

    /**
     * Forwards to getBackgroundScope on every get, with no caching and no null check.
     */
    public static final class BackgroundScopeGetter implements Provider {
        public final AppServices component;

        public BackgroundScopeGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getBackgroundScope();
        }
    }

    /**
     * Forwards on every get and throws NullPointerException when the dispatcher is null.
     */
    public static final class DispatcherGetter implements Provider {
        public final AppServices component;

        public DispatcherGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            kotlinx.coroutines.CoroutineDispatcher mainDispatcher = this.component.getMainDispatcher();
            Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable component method");
            return mainDispatcher;
        }
    }

    /**
     * Forwards on every get with no null check, so null can reach the banner factories.
     */
    public static final class EnvironmentInfoGetter implements Provider {
        public final AppServices component;

        public EnvironmentInfoGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getEnvironmentInfo();
        }
    }

    /**
     * Forwards on every get, throwing NullPointerException when the context is null.
     */
    public static final class ContextGetter implements Provider {
        public final AppServices component;

        public ContextGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            // Throws ClassCastException when the AppServices given is not also a FelisComponent.
            Context context = ((FelisComponent) this.component).getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Forwards on every get and throws NullPointerException when the preferences are null.
     */
    public static final class PreferencesGetter implements Provider {
        public final AppServices component;

        public PreferencesGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            SharedPreferences preferences = this.component.getPreferences();
            Objects.requireNonNull(preferences, "Cannot return null from a non-@Nullable component method");
            return preferences;
        }
    }

    /**
     * Forwards on every get and throws NullPointerException when the config is null.
     */
    public static final class ConfigGetter implements Provider {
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

    /**
     * Forwards on every get and throws NullPointerException when the service is null.
     */
    public static final class AdsServiceGetter implements Provider {
        public final AppServices component;

        public AdsServiceGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            AdsService adsService = this.component.getAdsService();
            Objects.requireNonNull(adsService, "Cannot return null from a non-@Nullable component method");
            return adsService;
        }
    }

    /**
     * Forwards to getAppScope on every get, with no null check.
     */
    public static final class AppScopeGetter implements Provider {
        public final AppServices component;

        public AppScopeGetter(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            return this.component.getAppScope();
        }
    }

    /**
     * Forwards on every get and throws NullPointerException when the session is null.
     */
    public static final class SessionGetter implements Provider {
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

    /**
     * Forwards on every get and throws NullPointerException when the observer is null.
     */
    public static final class ConnectivityObserverGetter implements Provider {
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
     * Forwards on every get and throws NullPointerException when the tracker is null.
     */
    public static final class TrackerProvider implements Provider {
        public final AppServices component;

        public TrackerProvider(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            PerformanceTracker performanceTracker = this.component.getPerformanceTracker();
            Objects.requireNonNull(performanceTracker, "Cannot return null from a non-@Nullable component method");
            return performanceTracker;
        }
    }
}
