/*
 * Builds and wires the services of the core library and the app when the component is constructed.
 * Each dependency is a javax.inject Provider, imported as Getter, and many are wrapped in
 * DoubleCheck so that the first get() creates the object and every later get() returns it. The
 * init block only assembles providers, and objects are built later, when an AppServices property
 * or a public provider field is read. Bindings that depend on one another start as DelegateFactory
 * placeholders, which other factories capture, and are bound further down with setDelegate.
 * ServiceLoader supplies optional implementations such as compliance, the backup hook, advertising
 * id, system features and external trackers.
 */
package app.services2

import app.analytics3.Analytics
import app.analytics3.AnalyticsManager
import app.analytics3.AnalyticsImpl
import app.analytics3.LegacyEventMapper
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.AppModule
import app.appstate.ApplicationState
import app.uid.UidRequestActivitiesHandler
import app.uid.LocalFileUidProvider
import app.uid.UidProvider
import app.uid.PreferencesUidStore
import felis.services.NetworkDependencies
import felis.services.NetworkDependenciesImpl
import storage.cache.StorageCacheMetadata
import storage.cache.KeyValueCache
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.cache.StorageCache
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.CachingHttpClient
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.session.ApplicationState as SessionApplicationState
import com.ixtenix.felis.core.session.SessionImpl
import com.ixtenix.felis.core.session.TimeSummary
import kotlinx.coroutines.CoroutineScope
import app.servicediscovery.BaseUrlSource
import app.servicediscovery.ServiceDiscovery
import app.servicediscovery.SharedPrefsServiceDiscovery
import app.servicediscovery.CacheFactory
import app.provider.ApiClientProvider
import app.provider.ApiServiceProvider
import app.provider.RetrofitProvider
import app.provider.NetworkCacheProvider
import app.info.AdvertisingIdInfoManager
import app.info.ContextFactory
import app.info.DeviceInfoProvider
import app.info.SystemFeatureFactory
import app.info.EnvironmentInfo
import app.info.EnvironmentInfoImpl
import app.info.ManagerFactory
import app.info.AdsService
import app.info.PlaceholderFactory
import com.ixtenix.felis.core.info.InstalledAppsProvider
import app.info.ComplianceFactory
import app.storage2.Counter
import app.storage2.VideoCounter
import app.appstate.ApplicationStateImpl
import advertising.AdvertisingIdProvider
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import javax.inject.Provider as Getter
import dagger.internal.InstanceFactory
import dagger.internal.SetFactory
import install.InstallTracker
import install.InstallTrackerFactory
import network.interceptor.ContextInterceptor
import app.network.RequestInterceptorsFactory
import java.io.File
import java.util.Collections
import java.util.Objects
import uid.UidRetriever
import uid.UidRetrieverImpl
import networking.JsonSerializer
import networking.MoshiSerializer
import kotlinx.coroutines.CoroutineDispatcher
import app.support.PrefsMigrationCallback
import performance.AppStateMetadataTracker
import performance.AppStateMetadataTracker2
import performance.PerformanceTracker
import performance.PerformanceTrackerImpl
import app.params.QueryParamsProvider
import app.params.NetworkApi
import app.params.ExtraParamsSource
import app.params.ExtraParamsSourceImpl
import app.listeners.ListenerRegistry
import compliance.updater.ComplianceUpdater
import app.remoteconfig.TalkingFriendsApi
import app.remoteconfig.RemoteConfigCache
import app.remoteconfig.RemoteConfigLoader
import app.remoteconfig.RemoteConfigMetadata
import app.remoteconfig.RemoteConfigMetadataStore
import app.remoteconfig.RemoteConfigInstalledApps
import app.remoteconfig.ConfigImpl
import app.remoteconfig.RemoteConfigQueryParams
import app.remoteconfig.RemoteConfigPostBody
import heartbeat.HeartbeatApi
import heartbeat.HeartbeatTrigger
import reporting.ReportingManagerImpl
import reporting.ReportingManagerImplFactory
import heartbeat.HeartbeatRequest
import heartbeat.HeartbeatStorage
import retrofit2.Retrofit
import device.time.DeviceTime
import device.time.DeviceTimeImpl
import device.time.DeviceTimeRepository
import device.time.DeviceTimeRepositoryImpl
import com.squareup.moshi.Moshi
import session.di.SessionServiceFactory
import session.di.SessionFactory
import session.di.SessionStoreFactory
import app.notification.NotificationRepository
import app.notification.ReminderMigrator
import sessiontracker.UsageClockFactory
import sessiontracker.UsageReporter
import sessiontracker.UsageReporterFactory
import app.signature.Signer
import app.signature.DefaultSigner
import okhttp3.OkHttpClient
import app.countrymanager.CountryManager
import app.countrymanager.CountryManagerImpl
import app.countrymanager.CountryManagerRepository
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Build
import app.analytics3.AppsFlyerPrefsMigration
import app.connectivity.CapabilityConnectivityMonitor
import app.countrymanager.CountryPrefsMigration
import app.uid.ContentResolverUidProvider
import app.uid.IntentUidProvider
import app.uid.RandomUidProvider
import com.ixtenix.felis.core.networking.ExternalNetworkingServiceImpl
import java.util.ServiceLoader
import context.AndroidContextSource
import kotlinx.coroutines.Dispatchers
import app.provider.BackgroundScopeProvider
import app.provider.NetworkExecutorProvider
import app.provider.SingleExecutorProvider
import session.di.PrefsSessionMigration
import storage.cache.MemoryCache
import app.config.ConfigChangeObserver
import app.volume.ReceiverFactory
import app.volume.VolumeChangeListener
import app.volume.VolumeTrigger
import app.settings.LoadResult
import performance.HandlerDataProvider
import performance.HandlerProvider
import session.di.FirstRunEventTrigger
import mapping.ConfigMapper
import compliance.impl.ComplianceImpl as FallbackCompliance
import app.compliance.userdata.FelisAntiAddiction

/**
 * Takes the app module, whose provideApplicationState backs applicationStateProvider. It also
 * takes the context, which contextProvider hands out unchanged, and the application, which the
 * event tracker is built from. Property initialisers above init only create lambdas, so they reach
 * the lateinit providers only when they are called after construction.
 */
@Suppress("UNCHECKED_CAST")
class FelisComponent(
    appModule: AppModule,
    @JvmField val context: Context,
    val application: Application,
    moduleProvider: CoreModule,
) : AppServices() {
    /**
     * Storage uses the single-executor holder and network the network-executor holder, while
     * default, IO and main use the Dispatchers constants. Reading any lateinit field here before
     * init assigns it throws UninitializedPropertyAccessException, so nothing may read these
     * during construction ahead of their assignment.
     */
    lateinit var storageDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var defaultDispatcherProvider: Getter<CoroutineDispatcher>
    /**
     * Config and main both resolve to Dispatchers.Main, through separate memoised providers.
     */
    lateinit var configDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var networkDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var ioDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var mainDispatcherProvider: Getter<CoroutineDispatcher>
    /**
     * The single Moshi instance, used by both the JSON parser and the Retrofit converter.
     */
    lateinit var serializerProvider: Getter<Moshi>
    /**
     * A bare MoshiSerializer factory, so each get() builds a new serializer. jsonParserProvider is
     * the memoised view that the rest of the graph is given.
     */
    internal lateinit var jsonParserImplProvider: Getter<MoshiSerializer>
    lateinit var jsonParserProvider: Getter<JsonSerializer>
    /**
     * Unscoped, so each AnalyticsImpl built from it gets its own mapper.
     */
    lateinit var eventSerializerProvider: Getter<LegacyEventMapper>
    lateinit var mainScopeProvider: Getter<CoroutineScope>
    /**
     * InstanceFactory returns exactly the constructor's context on every get().
     */
    lateinit var contextProvider: Getter<Context>
    lateinit var applicationProvider: Getter<Application>
    /**
     * Same split as the JSON parser: this field builds a new ApplicationStateImpl per get().
     * eventTrackerProvider memoises one, and the applicationState override returns that one.
     */
    lateinit var eventTrackerImplProvider: Getter<ApplicationStateImpl>
    lateinit var eventTrackerProvider: Getter<ApplicationState>
    /**
     * Analytics and environment info start as placeholders. Calling get() on a DelegateFactory
     * before its setDelegate throws IllegalStateException, and setting a delegate twice also
     * throws.
     */
    lateinit var analyticsProvider: Getter<Analytics>
    lateinit var environmentInfoProvider: Getter<EnvironmentInfo>
    /**
     * A placeholder until init binds the migrating preferences factory. Factories keep this
     * reference, so they reach the real preferences once it is bound.
     */
    lateinit var sharedPreferencesProvider: Getter<SharedPreferences>
    /**
     * ServiceDiscovery is built by CacheFactory. The Impl field is unmemoised,
     * deviceManagerProvider is the shared instance, and deviceHeadersProvider re-exposes that same
     * instance as a BaseUrlSource.
     */
    lateinit var deviceManagerImplProvider: Getter<SharedPrefsServiceDiscovery>
    lateinit var deviceManagerProvider: Getter<ServiceDiscovery>
    lateinit var deviceHeadersProvider: Getter<BaseUrlSource>
    /**
     * Config and compliance placeholders, each bound later in init to a memoised factory.
     */
    lateinit var configProvider: Getter<Config>
    lateinit var complianceProvider: Getter<Compliance>
    internal lateinit var systemInfoImplProvider: Getter<DefaultSigner>
    lateinit var systemInfoProvider: Getter<Signer>
    lateinit var defaultScopeProvider: Getter<CoroutineScope>
    lateinit var connectivityObserverProvider: Getter<ConnectivityObserver>
    /**
     * The Impl field builds a new QueryParamsProvider per get(). The second field memoises one and
     * types it as CommonQueryParamsProvider.
     */
    lateinit var commonQueryParamsProviderImplProvider: Getter<QueryParamsProvider>
    lateinit var commonQueryParamsProviderProvider: Getter<CommonQueryParamsProvider>
    /**
     * The interceptor list from RequestInterceptorsFactory is not memoised here. It is handed as a
     * provider to the OkHttp client factory.
     */
    lateinit var requestInterceptorsProvider: Getter<List<ContextInterceptor>>
    lateinit var httpTransportProvider: Getter<OkHttpClient>
    /**
     * Retrofit is built on the shared OkHttpClient and Moshi. configApiProvider creates the config
     * API interface from it on each get().
     */
    lateinit var restClientProvider: Getter<Retrofit>
    lateinit var configApiProvider: Getter<TalkingFriendsApi>
    lateinit var configParamsProviderProvider: Getter<RemoteConfigQueryParams>
    lateinit var userDataProviderProvider: Getter<CountryManager>
    lateinit var identifierProviderProvider: Getter<InstalledAppsProvider>
    lateinit var configIdentifiersProvider: Getter<RemoteConfigInstalledApps>
    /**
     * An unmemoised NotificationRepository factory, used as one input of the remote config POST
     * body.
     */
    lateinit var sessionTrackerProvider: Getter<NotificationRepository>
    lateinit var configRequestProviderProvider: Getter<RemoteConfigPostBody>
    lateinit var configDownloaderProvider: Getter<RemoteConfigLoader>
    lateinit var configFileStorageProvider: Getter<RemoteConfigMetadata>
    lateinit var cacheDirectoryProvider: Getter<File>
    lateinit var cacheIndexProvider: Getter<StorageCacheMetadata>
    lateinit var storageScopeProvider: Getter<CoroutineScope>
    /**
     * A scoped storage cache over the felis_cache directory, shared by the remote config cache and
     * the caching HTTP client.
     */
    lateinit var storageCacheProvider: Getter<StorageCache>
    lateinit var configCacheProvider: Getter<RemoteConfigCache>
    /**
     * A UidRetriever placeholder, bound to a memoised UidRetrieverImpl once the UID providers are
     * wired.
     */
    lateinit var journeyStateManagerProvider: Getter<UidRetriever>
    lateinit var ioScopeProvider: Getter<CoroutineScope>
    internal lateinit var remoteConfigRepositoryImplProvider: Getter<RemoteConfigRepositoryImpl>
    /**
     * The memoised repository, seen through its interface. ConfigImpl wraps it.
     */
    internal lateinit var remoteConfigRepositoryProvider: Getter<RemoteConfigRepository>
    lateinit var configScopeProvider: Getter<CoroutineScope>
    lateinit var configImplProvider: Getter<ConfigImpl>
    lateinit var navigatorImplProvider: Getter<PerformanceTrackerImpl>
    lateinit var navigatorProvider: Getter<PerformanceTracker>
    lateinit var attributionParserProvider: Getter<UidRequestActivitiesHandler>
    /**
     * Unmemoised: every get() returns a new array holding three new UID providers.
     */
    lateinit var attributionSourcesProvider: Getter<Array<UidProvider>>
    internal lateinit var attributionStorageProvider: Getter<PreferencesUidStore>
    lateinit var attributionReaderProvider: Getter<LocalFileUidProvider>
    lateinit var journeyStateManagerImplProvider: Getter<UidRetrieverImpl>
    lateinit var deviceIdProviderProvider: Getter<AdvertisingIdProvider>
    lateinit var appInfoProvider: Getter<AdvertisingIdInfoManager>
    lateinit var systemFeaturesProvider: Getter<List<SystemFeature>>
    lateinit var deviceInfoProvider: Getter<DeviceInfoProvider>
    lateinit var environmentInfoImplProvider: Getter<EnvironmentInfoImpl>
    /**
     * The memoised EnvironmentInfoImpl typed as AdsService. environmentInfoProvider forwards to
     * it, so environmentInfo and adsService return the same object.
     */
    lateinit var environmentInfoInternalProvider: Getter<AdsService>
    lateinit var analyticsMigrationProvider: Getter<PrefsMigrationCallback>
    lateinit var sessionTrackerMigrationProvider: Getter<ReminderMigrator>
    /**
     * The set of preference migrations. It is rebuilt on each get() because the SetFactory is not
     * wrapped in DoubleCheck.
     */
    lateinit var preferencesMigrationsProvider: Getter<Set<PrefsMigrationCallback>>
    lateinit var eventStoreImplProvider: Getter<VideoCounter>
    lateinit var eventStoreProvider: Getter<Counter>
    lateinit var eventDispatcherImplProvider: Getter<AnalyticsImpl>
    /**
     * The shared AnalyticsImpl typed as AnalyticsManager. analyticsProvider forwards to it.
     */
    lateinit var eventDispatcherProvider: Getter<AnalyticsManager>
    lateinit var userDataStorageProvider: Getter<CountryManagerRepository>
    lateinit var userDataProviderImplProvider: Getter<CountryManagerImpl>
    /**
     * One KeyValueCache instance, used by the caching HTTP client.
     */
    lateinit var cachePolicyProvider: Getter<KeyValueCache>
    lateinit var felisHttpClientImplProvider: Getter<CachingHttpClient>
    lateinit var felisHttpClientProvider: Getter<FelisHttpClient>
    lateinit var networkApiProvider: Getter<NetworkApi>
    lateinit var networkServiceProvider: Getter<ExternalNetworkingService>
    lateinit var sessionIdGeneratorProvider: Getter<SessionApplicationState>
    lateinit var sessionStorageProvider: Getter<TimeSummary>
    lateinit var sessionImplProvider: Getter<SessionImpl>
    /**
     * The memoised Session built by SessionFactory from preferences, session storage, JSON,
     * analytics and the AdsService view.
     */
    lateinit var sessionProvider: Getter<Session>
    lateinit var reportingApiProvider: Getter<HeartbeatApi>
    lateinit var reportingRepositoryProvider: Getter<HeartbeatRequest>
    lateinit var reportingStorageProvider: Getter<HeartbeatStorage>
    lateinit var reportingManagerImplProvider: Getter<ReportingManagerImpl>
    /**
     * The memoised heartbeat trigger. deviceRegistrationServiceProvider re-exposes this same
     * provider.
     */
    lateinit var reportingManagerProvider: Getter<HeartbeatTrigger>
    lateinit var trackingParamsImplProvider: Getter<ExtraParamsSourceImpl>
    lateinit var trackingParamsProvider: Getter<ExtraParamsSource>
    lateinit var backendServiceImplProvider: Getter<NetworkDependenciesImpl>
    /**
     * The memoised NetworkDependenciesImpl. networkDependencies and adsEventSenderProvider both
     * resolve to it.
     */
    lateinit var backendServiceProvider: Getter<NetworkDependencies>
    lateinit var installTrackerProvider: Getter<InstallTracker>
    /**
     * Nullable: it yields null when ServiceLoader finds no ListenerRegistry.
     */
    lateinit var platformInfoProvider: Getter<ListenerRegistry?>
    lateinit var externalAnalyticsTrackersProvider: Getter<List<ExternalAnalyticsTracker>>
    lateinit var networkScopeProvider: Getter<CoroutineScope>
    lateinit var reviewStorageImplProvider: Getter<DeviceTimeRepositoryImpl>
    lateinit var reviewStorageProvider: Getter<DeviceTimeRepository>
    internal lateinit var reviewManagerImplProvider: Getter<DeviceTimeImpl>
    lateinit var reviewManagerProvider: Getter<DeviceTime>
    internal lateinit var navigationTrackerImplProvider: Getter<AppStateMetadataTracker2>
    /**
     * The memoised AppStateMetadataTracker from HandlerDataProvider, separate from
     * applicationStateProvider.
     */
    lateinit var appState: Getter<AppStateMetadataTracker>
    /**
     * The ApplicationState produced by the app module, memoised. This binding differs from
     * eventTrackerProvider, which is what the applicationState override returns.
     */
    lateinit var applicationStateProvider: Getter<ApplicationState>
    lateinit var usageReporterProvider: Getter<UsageReporter>
    /**
     * Observers of config LoadResult updates. Each is memoised, so repeated reads hand out the
     * same observer object.
     */
    lateinit var initialConfigObserver: Getter<Observer<LoadResult>>
    lateinit var remoteConfigObserver: Getter<Observer<LoadResult>>
    lateinit var volumeTrigger: Getter<VolumeTrigger>
    lateinit var privacyConfigObserver: Getter<Observer<LoadResult>>

    /** The application context, for the Java callers that ask for it as getContext(). */
    fun getContext(): Context = context

    /** The JSON parser, under the name the local notification factory reads it by. */
    val cache: Getter<JsonSerializer> get() = jsonParserProvider

    /** The heartbeat trigger, under the name the splash flow's factory reads it by. */
    val deviceRegistrationServiceProvider: Getter<HeartbeatTrigger> get() = reportingManagerProvider

    /** The unconfined dispatcher the splash ad data and the config value scope run on. */
    @JvmField
    val unconfinedDispatcher: Getter<CoroutineDispatcher> = Getter { Dispatchers.Unconfined }

    /** The network dependencies (backend service), under the name the user support injector reads (a Java field). */
    @JvmField
    val adsEventSenderProvider: Getter<NetworkDependencies> = Getter { backendServiceProvider.get() }

    /** Scoped: the one registered backup hook, loaded once with the context (two registered fail, as for the other services). */
    private val backupSource: AndroidContextSource? by lazy {
        // Looks up implementations through the interface's own class loader, and toList
        // materialises every registered implementation.
        val found = ServiceLoader.load(AndroidContextSource::class.java, AndroidContextSource::class.java.classLoader).toList()
        // More than one implementation throws IllegalStateException. Kotlin's lazy does not cache
        // an exception, so the next backup() call runs the lookup again.
        check(found.size <= 1) { "Multiple implementations available when expecting only one for: '${AndroidContextSource::class.java.name}'" }
        // With zero implementations the value is null. Otherwise the single implementation is
        // loaded with the context before the lazy stores it.
        found.firstOrNull()?.apply { load(context) }
    }

    /**
     * Reads the lazy value, so the first call performs the lookup and the load.
     */
    override fun backup(): AndroidContextSource? = backupSource

    /**
     * None of the lambdas below runs during init. Order still matters, though: factories built
     * from constructor-style classes read the provider fields they are given right away. Those
     * fields must therefore already be assigned, while lambdas read fields only when invoked.
     */
    init {
        val storageDispatcherFactory: Getter<CoroutineDispatcher> = SingleExecutorProvider.SingleExecutorHolder.INSTANCE
        // DoubleCheck.provider returns its argument unchanged when it is already a DoubleCheck, so
        // the test only skips a redundant call. The holder's dispatcher is fetched once and then
        // reused.
        storageDispatcherProvider = if (storageDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(storageDispatcherFactory) else storageDispatcherFactory
        val defaultDispatcherFactory: Getter<CoroutineDispatcher> = Getter { Dispatchers.Default }
        defaultDispatcherProvider = if (defaultDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(defaultDispatcherFactory) else defaultDispatcherFactory
        // The config dispatcher is the main thread, so the scope handed to ConfigImpl runs on
        // Dispatchers.Main.
        val configDispatcherFactory: Getter<CoroutineDispatcher> = Getter { Dispatchers.Main }
        configDispatcherProvider = if (configDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(configDispatcherFactory) else configDispatcherFactory
        val networkDispatcherFactory: Getter<CoroutineDispatcher> = NetworkExecutorProvider.NetworkExecutorHolder.INSTANCE
        networkDispatcherProvider = if (networkDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(networkDispatcherFactory) else networkDispatcherFactory
        val ioDispatcherFactory: Getter<CoroutineDispatcher> = Getter { Dispatchers.IO }
        ioDispatcherProvider = if (ioDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(ioDispatcherFactory) else ioDispatcherFactory
        val mainDispatcherFactory: Getter<CoroutineDispatcher> = Getter { Dispatchers.Main }
        mainDispatcherProvider = if (mainDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(mainDispatcherFactory) else mainDispatcherFactory

        // The serializer is shared. Both the JSON parser and the REST client receive this memoised
        // Getter, so they end up with the same Moshi instance.
        // The app's own adapters: string lists and the booleans that the config sends as numbers or strings.
        var serializerFactory: Getter<Moshi> = Getter { Moshi.Builder().add(networking.StringList::class.java, networking.StringListAdapter()).add(com.ixtenix.felis.core.networking.util.BooleanAdapter()).build() }
        // After this, every get() yields the one Moshi built on first use, with the adapters
        // registered above.
        if (serializerFactory !is DoubleCheck<*>) {
            serializerFactory = DoubleCheck.provider(serializerFactory)
        }
        serializerProvider = serializerFactory
        // The lambda reads the var serializerFactory when it runs, by which time it holds the
        // DoubleCheck. DoubleCheck.lazy returns a DoubleCheck argument as the Lazy itself, so the
        // parser uses the shared Moshi.
        var jsonParserFactory: Getter<MoshiSerializer> = Getter { MoshiSerializer(DoubleCheck.lazy(serializerFactory)) }
        jsonParserImplProvider = jsonParserFactory
        if (jsonParserFactory !is DoubleCheck<*>) {
            jsonParserFactory = DoubleCheck.provider(jsonParserFactory)
        }
        // The cast relies on MoshiSerializer implementing JsonSerializer. Getter is used here without
        // variance, so the cast is unchecked, which is why the class suppresses UNCHECKED_CAST.
        jsonParserProvider = jsonParserFactory as Getter<JsonSerializer>
        // Not wrapped in DoubleCheck, so each get() on eventSerializerProvider yields a new
        // LegacyEventMapper. The same holds for the scope factories, which build a new
        // CoroutineScope per get().
        eventSerializerProvider = Getter { LegacyEventMapper(jsonParserProvider) }
        // The main-thread scope provider, used by AnalyticsImpl and DeviceTimeImpl.
        mainScopeProvider = BackgroundScopeProvider(mainDispatcherProvider)
        contextProvider = InstanceFactory.create(context)
        applicationProvider = InstanceFactory.create(application)
        var eventTrackerFactory: Getter<ApplicationStateImpl> = Getter { ApplicationStateImpl(applicationProvider.get()) }
        eventTrackerImplProvider = eventTrackerFactory
        if (eventTrackerFactory !is DoubleCheck<*>) {
            eventTrackerFactory = DoubleCheck.provider(eventTrackerFactory)
        }
        eventTrackerProvider = eventTrackerFactory as Getter<ApplicationState>

        // Bindings that take part in dependency cycles start as delegates and are filled in further down
        analyticsProvider = DelegateFactory()
        environmentInfoProvider = DelegateFactory()
        // ServiceDiscovery, NotificationRepository, storages and others capture this placeholder. The
        // real SharedPreferences Getter is attached only after the migrations set is built further
        // down.
        sharedPreferencesProvider = DelegateFactory()
        // Scoped. ServiceDiscovery reads shared preferences through the placeholder, so building it
        // is only valid once that delegate has been set.
        var deviceManagerFactory: Getter<SharedPrefsServiceDiscovery> = CacheFactory(contextProvider, eventTrackerProvider, sharedPreferencesProvider) as Getter<SharedPrefsServiceDiscovery>
        deviceManagerImplProvider = deviceManagerFactory
        if (deviceManagerFactory !is DoubleCheck<*>) {
            deviceManagerFactory = DoubleCheck.provider(deviceManagerFactory)
        }
        deviceManagerProvider = deviceManagerFactory as Getter<ServiceDiscovery>
        // This provider is unwrapped, but it only forwards to the memoised ServiceDiscovery, so
        // every BaseUrlSource handed out is that one object.
        deviceHeadersProvider = Getter<BaseUrlSource> { deviceManagerProvider.get() }
        // Both placeholders are already captured by the query params, POST body and heartbeat
        // factories below, and are bound later in init.
        configProvider = DelegateFactory()
        complianceProvider = DelegateFactory()
        val systemInfoFactory: Getter<DefaultSigner> = Getter { DefaultSigner(contextProvider.get()) }
        systemInfoImplProvider = systemInfoFactory
        // Only the Signer interface field is memoised. systemInfoImplProvider stays a bare
        // factory.
        systemInfoProvider = (if (systemInfoFactory !is DoubleCheck<*>) DoubleCheck.provider(systemInfoFactory) else systemInfoFactory) as Getter<Signer>
        defaultScopeProvider = BackgroundScopeProvider(defaultDispatcherProvider)
        // CapabilityConnectivityMonitor receives the context, the memoised event tracker and a
        // scope from defaultScopeProvider. Memoising it makes every consumer share one observer.
        val connectivityObserverFactory: Getter<ConnectivityObserver> = Getter<ConnectivityObserver> { CapabilityConnectivityMonitor(contextProvider.get(), eventTrackerProvider.get(), defaultScopeProvider.get()) }
        connectivityObserverProvider = if (connectivityObserverFactory is DoubleCheck<*>) {
            connectivityObserverFactory
        } else {
            DoubleCheck.provider(connectivityObserverFactory)
        }
        // The body reads config, compliance and environment info, which are still placeholders at
        // this point. This works because the lambda first runs on a later get(), after init has
        // bound all three.
        val commonQueryParamsFactory: Getter<QueryParamsProvider> = Getter {
            QueryParamsProvider(
                contextProvider.get(), configProvider.get(), complianceProvider.get(), environmentInfoProvider.get(), systemInfoProvider.get(),
                connectivityObserverProvider.get()
            )
        }
        commonQueryParamsProviderImplProvider = commonQueryParamsFactory
        commonQueryParamsProviderProvider = (if (commonQueryParamsFactory is DoubleCheck<*>) {
            commonQueryParamsFactory
        } else {
            DoubleCheck.provider(commonQueryParamsFactory)
        }) as Getter<CommonQueryParamsProvider>
        requestInterceptorsProvider = RequestInterceptorsFactory(contextProvider) as Getter<List<ContextInterceptor>>
        // ApiClientProvider receives providers, so the base URL source, query params and
        // interceptors are resolved when the OkHttpClient is first built, not now.
        var httpTransportFactory: Getter<OkHttpClient> = ApiClientProvider(
            networkDispatcherProvider, environmentInfoProvider, deviceHeadersProvider, commonQueryParamsProviderProvider, requestInterceptorsProvider
        )
        if (httpTransportFactory !is DoubleCheck<*>) {
            httpTransportFactory = DoubleCheck.provider(httpTransportFactory)
        }
        httpTransportProvider = httpTransportFactory
        // Gets the same memoised Moshi provider as the JSON parser, so JSON handling in Retrofit
        // and elsewhere uses the same adapters.
        var restClientFactory: Getter<Retrofit> = RetrofitProvider(httpTransportProvider, serializerProvider)
        if (restClientFactory !is DoubleCheck<*>) {
            restClientFactory = DoubleCheck.provider(restClientFactory)
        }
        restClientProvider = restClientFactory
        // Each get() calls Retrofit.create for a new proxy over the shared Retrofit.
        // RemoteConfigLoader wraps this provider in DoubleCheck.lazy, so one loader builds at most
        // one proxy.
        configApiProvider = Getter { restClientProvider.get().create(TalkingFriendsApi::class.java) }
        // Unmemoised: each get() builds new query params from compliance, environment info, the
        // shared common params and the IO dispatcher.
        configParamsProviderProvider = Getter { RemoteConfigQueryParams(complianceProvider.get(), environmentInfoProvider.get(), commonQueryParamsProviderProvider.get(), ioDispatcherProvider.get()) }
        userDataProviderProvider = DelegateFactory()
        identifierProviderProvider = DelegateFactory()
        // Reaches installed apps through the placeholder, which is bound to ComplianceFactory
        // later in init.
        configIdentifiersProvider = Getter { RemoteConfigInstalledApps(identifierProviderProvider.get(), ioDispatcherProvider.get()) }
        // Unscoped. Each get() creates a new NotificationRepository over the shared preferences
        // placeholder, matching what getSessionTracker does below.
        sessionTrackerProvider = Getter { NotificationRepository(sharedPreferencesProvider, storageDispatcherProvider.get()) }
        // Its ten arguments are resolved eagerly on each get(), including config and the
        // CountryManager placeholder. FelisAntiAddiction is passed as the singleton object itself.
        configRequestProviderProvider = Getter {
            RemoteConfigPostBody(
                contextProvider.get(), environmentInfoProvider.get(), configProvider.get(), userDataProviderProvider.get(), configIdentifiersProvider.get(),
                analyticsProvider.get(), complianceProvider.get(), FelisAntiAddiction, sessionTrackerProvider.get(), ioDispatcherProvider.get()
            )
        }
        // Wrapping unmemoised providers in DoubleCheck.lazy gives each loader its own once-only
        // Lazy. The POST body, which needs Config, is therefore not built with the loader, so
        // building the repository for ConfigImpl never asks for Config itself.
        configDownloaderProvider = Getter {
            RemoteConfigLoader(
                DoubleCheck.lazy(configApiProvider), DoubleCheck.lazy(deviceManagerProvider), connectivityObserverProvider.get(), DoubleCheck.lazy(configParamsProviderProvider),
                DoubleCheck.lazy(configRequestProviderProvider), DoubleCheck.lazy(analyticsProvider), environmentInfoProvider.get(), networkDispatcherProvider.get()
            )
        }
        // An unmemoised metadata store, built from the context and the shared JSON parser on each
        // get().
        configFileStorageProvider = Getter { RemoteConfigMetadataStore(contextProvider.get(), jsonParserProvider.get()) }
        // The directory sits under environment info's internalStoragePath. mkdirs creates it on
        // first use and does nothing if it already exists.
        var cacheDirectoryFactory: Getter<File> = Getter { File(environmentInfoProvider.get().internalStoragePath, "felis_cache").apply { mkdirs() } }
        if (cacheDirectoryFactory !is DoubleCheck<*>) {
            cacheDirectoryFactory = DoubleCheck.provider(cacheDirectoryFactory)
        }
        cacheDirectoryProvider = cacheDirectoryFactory
        // The metadata receives the directory lazily, so constructing it does not touch
        // environment info or the file system.
        cacheIndexProvider = Getter { StorageCacheMetadata(DoubleCheck.lazy(cacheDirectoryProvider), storageDispatcherProvider.get()) }
        storageScopeProvider = BackgroundScopeProvider(storageDispatcherProvider)
        // NetworkCacheProvider gets providers for the directory, the metadata and the storage
        // scope, and the result is memoised as one shared StorageCache.
        var storageCacheFactory: Getter<StorageCache> = NetworkCacheProvider(cacheDirectoryProvider, cacheIndexProvider, storageScopeProvider) as Getter<StorageCache>
        if (storageCacheFactory !is DoubleCheck<*>) {
            storageCacheFactory = DoubleCheck.provider(storageCacheFactory)
        }
        storageCacheProvider = storageCacheFactory
        // Environment info and service discovery are passed lazily. The storage cache and the
        // metadata store are resolved eagerly on each get().
        configCacheProvider = Getter { RemoteConfigCache(storageCacheProvider.get(), configFileStorageProvider.get(), DoubleCheck.lazy(environmentInfoProvider), DoubleCheck.lazy(deviceManagerProvider)) }
        journeyStateManagerProvider = DelegateFactory()
        ioScopeProvider = BackgroundScopeProvider(ioDispatcherProvider)
        // The UidRetriever placeholder, service discovery and analytics are passed as providers,
        // so the repository resolves them only when it uses them. A fresh ConfigMapper is created
        // for each repository built.
        val remoteConfigRepositoryFactory: Getter<RemoteConfigRepositoryImpl> = Getter {
            RemoteConfigRepositoryImpl(
                eventTrackerProvider.get(), configDownloaderProvider.get(), configFileStorageProvider.get(), ConfigMapper(),
                jsonParserProvider.get(), connectivityObserverProvider.get(), configCacheProvider.get(), journeyStateManagerProvider, environmentInfoProvider.get(),
                deviceManagerProvider, analyticsProvider, ioScopeProvider.get(), mainDispatcherProvider.get(), defaultDispatcherProvider.get()
            )
        }
        remoteConfigRepositoryImplProvider = remoteConfigRepositoryFactory
        remoteConfigRepositoryProvider = (if (remoteConfigRepositoryFactory is DoubleCheck<*>) {
            remoteConfigRepositoryFactory
        } else {
            DoubleCheck.provider(remoteConfigRepositoryFactory)
        }) as Getter<RemoteConfigRepository>
        configScopeProvider = BackgroundScopeProvider(configDispatcherProvider)
        // ConfigImpl pairs the memoised repository with a main-thread config scope.
        val configFactory: Getter<ConfigImpl> = Getter { ConfigImpl(remoteConfigRepositoryProvider.get(), configScopeProvider.get()) }
        configImplProvider = configFactory
        // Binding this memoised factory closes the config placeholder, so from here every
        // configProvider.get() yields the one ConfigImpl.
        DelegateFactory.setDelegate(configProvider, (if (configFactory !is DoubleCheck<*>) DoubleCheck.provider(configFactory) else configFactory) as Getter<Config>)
        // HandlerProvider builds the PerformanceTrackerImpl from analytics, config, environment
        // info, JSON and an IO scope. It is memoised below.
        var navigatorFactory: Getter<PerformanceTrackerImpl> = HandlerProvider(analyticsProvider, configProvider, environmentInfoProvider, jsonParserProvider, ioScopeProvider) as Getter<PerformanceTrackerImpl>
        navigatorImplProvider = navigatorFactory
        if (navigatorFactory !is DoubleCheck<*>) {
            navigatorFactory = DoubleCheck.provider(navigatorFactory)
        }
        navigatorProvider = navigatorFactory as Getter<PerformanceTracker>
        // Compliance depends on the navigator, which depends on config. That is why compliance
        // could only be a placeholder until this point.
        // The Compliance implementation that META-INF/services names, loaded with the context; several fail, and with
        // none the fallback compliance (compliance.impl) answers.
        val complianceFactory: Getter<Compliance> = Getter {
            // onEach calls load(context) on every implementation found before the size check. With
            // two registered, both are loaded and then check throws IllegalStateException. With
            // zero, the fallback is built.
            val loaded = ServiceLoader.load(Compliance::class.java, Compliance::class.java.classLoader).toList().onEach { it.load(contextProvider.get()) }
            check(loaded.size <= 1) { "Multiple implementations available when expecting only one for: '${Compliance::class.java.name}'" }
            loaded.firstOrNull() ?: FallbackCompliance(contextProvider.get())
        }
        // Once the memoised factory succeeds, query params, heartbeat and the other users share
        // one Compliance. DoubleCheck caches no exception, so a failed lookup runs again on the
        // next get().
        DelegateFactory.setDelegate(complianceProvider, if (complianceFactory !is DoubleCheck<*>) DoubleCheck.provider(complianceFactory) else complianceFactory)
        // Not wrapped in DoubleCheck here, so whether installed-app lookups share an instance
        // depends on ComplianceFactory.
        DelegateFactory.setDelegate(
            identifierProviderProvider,
            ComplianceFactory(contextProvider, complianceProvider, defaultDispatcherProvider, mainDispatcherProvider) as Getter<InstalledAppsProvider>
        )
        val attributionParserFactory: Getter<UidRequestActivitiesHandler> = Getter { UidRequestActivitiesHandler() }
        attributionParserProvider = if (attributionParserFactory is DoubleCheck<*>) {
            attributionParserFactory
        } else {
            DoubleCheck.provider(attributionParserFactory)
        }
        // Each get() builds a new array, with the providers listed as content resolver, then
        // intent, then random. The intent provider gets the memoised UidRequestActivitiesHandler.
        attributionSourcesProvider = Getter {
            arrayOf(
                ContentResolverUidProvider(contextProvider.get(), identifierProviderProvider.get(), analyticsProvider.get(), ioDispatcherProvider.get()),
                IntentUidProvider(
                    eventTrackerProvider.get(), contextProvider.get(), attributionParserProvider.get(), identifierProviderProvider.get(),
                    analyticsProvider.get(), mainDispatcherProvider.get(), storageDispatcherProvider.get()
                ),
                RandomUidProvider(analyticsProvider.get()),
            )
        }
        // The store keeps the preferences placeholder, so it opens the preferences only when it
        // reads them.
        attributionStorageProvider = Getter { PreferencesUidStore(sharedPreferencesProvider) }
        attributionReaderProvider = Getter { LocalFileUidProvider(contextProvider.get(), analyticsProvider.get(), storageDispatcherProvider.get()) }
        // UidRetrieverImpl receives the sources Getter itself and the default dispatcher provider.
        // The store and the local file reader are built fresh for each retriever.
        journeyStateManagerImplProvider = Getter {
            UidRetrieverImpl(
                attributionSourcesProvider, attributionStorageProvider.get(), attributionReaderProvider.get(),
                analyticsProvider.get(), ioScopeProvider.get(), defaultDispatcherProvider
            )
        }
        // Memoising here means the config repository, environment info and heartbeat all see one
        // UidRetriever.
        DelegateFactory.setDelegate(
            journeyStateManagerProvider,
            DoubleCheck.provider(journeyStateManagerImplProvider) as Getter<UidRetriever>
        )
        // Unmemoised and nullable. Every get() runs the ServiceLoader lookup again, takes only the
        // first implementation, calls load(context) on it, and yields null when none is
        // registered.
        deviceIdProviderProvider = Getter { ServiceLoader.load(AdvertisingIdProvider::class.java, AdvertisingIdProvider::class.java.classLoader).firstOrNull()?.apply { load(contextProvider.get()) } }
        appInfoProvider = ContextFactory(contextProvider, defaultDispatcherProvider, ioScopeProvider, deviceIdProviderProvider)
        // Every registered SystemFeature is loaded with the context, and the list is empty when
        // none are registered.
        val systemFeaturesFactory: Getter<List<SystemFeature>> = Getter { ServiceLoader.load(SystemFeature::class.java, SystemFeature::class.java.classLoader).toList().onEach { it.load(contextProvider.get()) } }
        // Scoped, so the system feature list is queried from the context once and reused by every
        // DeviceInfoProvider.
        systemFeaturesProvider = if (systemFeaturesFactory !is DoubleCheck<*>) DoubleCheck.provider(systemFeaturesFactory) else systemFeaturesFactory
        deviceInfoProvider = SystemFeatureFactory(contextProvider, systemFeaturesProvider) as Getter<DeviceInfoProvider>
        // ManagerFactory builds EnvironmentInfoImpl from the event tracker, UID retriever,
        // advertising info, shared preferences, device info and the storage dispatcher.
        val environmentInfoFactory: Getter<EnvironmentInfoImpl> = ManagerFactory(
            eventTrackerProvider, contextProvider, journeyStateManagerProvider, appInfoProvider,
            sharedPreferencesProvider, deviceInfoProvider, storageDispatcherProvider
        )
        environmentInfoImplProvider = environmentInfoFactory
        environmentInfoInternalProvider = (if (environmentInfoFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(environmentInfoFactory)
        } else {
            environmentInfoFactory
        }) as Getter<AdsService>
        // The lambda returns an AdsService where an EnvironmentInfo is expected, which compiles
        // only because AdsService is a subtype. Both views are therefore one EnvironmentInfoImpl.
        DelegateFactory.setDelegate(environmentInfoProvider, Getter<EnvironmentInfo> { environmentInfoInternalProvider.get() })
        val analyticsMigrationFactory: Getter<PrefsMigrationCallback> = Getter { AppsFlyerPrefsMigration() }
        // Memoised, so every migration set contains the same instance of this migration.
        analyticsMigrationProvider = if (analyticsMigrationFactory !is DoubleCheck<*>) DoubleCheck.provider(analyticsMigrationFactory) else analyticsMigrationFactory
        // Unmemoised. Each set gets a new ReminderMigrator built on the shared JSON parser.
        sessionTrackerMigrationProvider = Getter { ReminderMigrator(jsonParserProvider.get()) }

        // Migrations applied to the shared preferences when they are first opened
        val migrationProviders = ArrayList<Getter<out PrefsMigrationCallback>>(5)
        // There are no collection-valued contributions, so the set holds only the individual
        // providers.
        val migrationCollectionProviders = Collections.emptyList<Getter<Collection<PrefsMigrationCallback>>>()
        migrationProviders.add(analyticsMigrationProvider)
        migrationProviders.add(Getter { CountryPrefsMigration() })
        migrationProviders.add(PlaceholderFactory.InstanceHolder.INSTANCE as Getter<PrefsMigrationCallback>)
        migrationProviders.add(sessionTrackerMigrationProvider)
        migrationProviders.add(Getter { PrefsSessionMigration() })
        // SetFactory calls each provider on get() and collects the results. Because it is not
        // memoised, each get() yields a new set.
        preferencesMigrationsProvider = SetFactory.builder<PrefsMigrationCallback>(migrationProviders.size, migrationCollectionProviders.size).apply { migrationProviders.forEach { addProvider(it) } }.build()
        val sharedPreferencesFactory: Getter<SharedPreferences> = Getter {
            // Opens the core preferences; each migration sees the app version they were last opened with (-1: never).
            val context = contextProvider.get()
            // MODE_PRIVATE restricts the file to this app.
            val preferences = context.getSharedPreferences("felis_core", Context.MODE_PRIVATE)
            // Example: stored 41 and appVersionCode 42, so all five migrations run with (41, 42),
            // 42 is stored, and the next open skips them. A fresh install passes -1, and a
            // downgrade also differs, with oldVersion above newVersion.
            val oldVersion = preferences.getLong("preferences_version", -1L)
            val newVersion = environmentInfoProvider.get().appVersionCode
            if (oldVersion != newVersion) {
                // The migrations run synchronously on whatever thread first calls get() on the
                // preferences.
                preferencesMigrationsProvider.get().forEach { it.migrate(context, preferences, oldVersion, newVersion) }
                // Written only after every migration returns. If one throws, the version stays
                // old, DoubleCheck caches nothing, and the next get() reruns all migrations.
                // apply() updates memory at once and writes to disk asynchronously.
                preferences.edit().putLong("preferences_version", newVersion).apply()
            }
            preferences
        }
        // Binding here closes the placeholder that service discovery, the UID store, environment
        // info and notifications were given earlier.
        DelegateFactory.setDelegate(
            sharedPreferencesProvider,
            if (sharedPreferencesFactory !is DoubleCheck<*>) DoubleCheck.provider(sharedPreferencesFactory) else sharedPreferencesFactory
        )
        // The counter gets the preferences lazily, so building it does not open them.
        val eventStoreFactory: Getter<VideoCounter> = Getter { VideoCounter(DoubleCheck.lazy(sharedPreferencesProvider)) }
        eventStoreImplProvider = eventStoreFactory
        eventStoreProvider = (if (eventStoreFactory !is DoubleCheck<*>) DoubleCheck.provider(eventStoreFactory) else eventStoreFactory) as Getter<Counter>
        // Each AnalyticsImpl gets its own LegacyEventMapper, a main scope and the shared counter.
        // Memoising it below makes that happen once.
        val eventDispatcherFactory: Getter<AnalyticsImpl> = Getter { AnalyticsImpl(eventSerializerProvider.get(), mainScopeProvider.get(), eventStoreProvider.get()) }
        eventDispatcherImplProvider = eventDispatcherFactory
        eventDispatcherProvider = (if (eventDispatcherFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(eventDispatcherFactory)
        } else {
            eventDispatcherFactory
        }) as Getter<AnalyticsManager>
        // The lambda compiles only because AnalyticsManager is a subtype of Analytics. Binding the
        // delegate makes analytics and eventDispatcherProvider one object.
        val analyticsFactory: Getter<Analytics> = Getter<Analytics> { eventDispatcherProvider.get() }
        DelegateFactory.setDelegate(analyticsProvider, if (analyticsFactory !is DoubleCheck<*>) DoubleCheck.provider(analyticsFactory) else analyticsFactory)
        userDataStorageProvider = Getter { CountryManagerRepository(sharedPreferencesProvider, storageDispatcherProvider.get()) }
        // Unmemoised, but the CountryManager placeholder memoises it below, so users of the
        // placeholder share one instance.
        userDataProviderImplProvider = Getter { CountryManagerImpl(analyticsProvider.get(), configProvider.get(), userDataStorageProvider.get()) }
        // Last open placeholder. The config request provider has held userDataProviderProvider
        // since it was created, and from here reaches one shared CountryManager.
        DelegateFactory.setDelegate(
            userDataProviderProvider,
            DoubleCheck.provider(userDataProviderImplProvider) as Getter<CountryManager>
        )
        // One cache instance for the caching HTTP client, created on first use.
        val cachePolicyFactory: Getter<KeyValueCache> = Getter<KeyValueCache> { MemoryCache() }
        cachePolicyProvider = if (cachePolicyFactory !is DoubleCheck<*>) DoubleCheck.provider(cachePolicyFactory) else cachePolicyFactory
        // The caching client combines JSON, the cache, the storage cache, the event tracker,
        // connectivity, common query params and the network dispatcher.
        val felisHttpClientFactory: Getter<CachingHttpClient> = Getter {
            CachingHttpClient(
                jsonParserProvider.get(), cachePolicyProvider.get(), storageCacheProvider.get(), eventTrackerProvider.get(),
                connectivityObserverProvider.get(), commonQueryParamsProviderProvider.get(), networkDispatcherProvider.get()
            )
        }
        felisHttpClientImplProvider = felisHttpClientFactory
        felisHttpClientProvider = (if (felisHttpClientFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(felisHttpClientFactory)
        } else {
            felisHttpClientFactory
        }) as Getter<FelisHttpClient>
        // Built on the shared REST client. ExternalNetworkingService adds the common query params and runs on
        // the IO dispatcher.
        var networkApiFactory: Getter<NetworkApi> = ApiServiceProvider(restClientProvider)
        if (networkApiFactory !is DoubleCheck<*>) {
            networkApiFactory = DoubleCheck.provider(networkApiFactory)
        }
        networkApiProvider = networkApiFactory
        // The API and the query params are passed as Lazy, so building the service does not create
        // them. Only the IO dispatcher is resolved now.
        val networkServiceFactory: Getter<ExternalNetworkingService> = Getter { ExternalNetworkingServiceImpl(DoubleCheck.lazy(networkApiProvider), DoubleCheck.lazy(commonQueryParamsProviderProvider), ioDispatcherProvider.get()) }
        networkServiceProvider = if (networkServiceFactory !is DoubleCheck<*>) DoubleCheck.provider(networkServiceFactory) else networkServiceFactory
        // The cast is unchecked and relies on the holder producing a SessionApplicationState. The
        // result is memoised.
        val sessionIdGeneratorFactory: Getter<SessionApplicationState> = SessionServiceFactory.SessionServiceHolder.INSTANCE as Getter<SessionApplicationState>
        sessionIdGeneratorProvider = if (sessionIdGeneratorFactory !is DoubleCheck<*>) DoubleCheck.provider(sessionIdGeneratorFactory) else sessionIdGeneratorFactory
        // The session store reads preferences through the placeholder and ids from the memoised
        // session application state.
        sessionStorageProvider = SessionStoreFactory(sharedPreferencesProvider, sessionIdGeneratorProvider) as Getter<TimeSummary>
        // SessionFactory receives providers only, including environmentInfoInternalProvider as the
        // AdsService view.
        val sessionFactory: Getter<SessionImpl> = SessionFactory(
            sharedPreferencesProvider, sessionStorageProvider, ioScopeProvider,
            jsonParserProvider, analyticsProvider, environmentInfoInternalProvider
        )
        sessionImplProvider = sessionFactory
        sessionProvider = (if (sessionFactory !is DoubleCheck<*>) DoubleCheck.provider(sessionFactory) else sessionFactory) as Getter<Session>
        // Another Retrofit proxy per get(). HeartbeatRequest holds it lazily.
        reportingApiProvider = Getter { restClientProvider.get().create(HeartbeatApi::class.java) }
        // Config, compliance, query params, environment info and the HTTP client are resolved
        // eagerly on each get().
        reportingRepositoryProvider = Getter {
            HeartbeatRequest(
                DoubleCheck.lazy(reportingApiProvider), configProvider.get(), complianceProvider.get(),
                commonQueryParamsProviderProvider.get(), environmentInfoProvider.get(), felisHttpClientProvider.get()
            )
        }
        // Lazy preferences again, so building the storage does not open them.
        reportingStorageProvider = Getter { HeartbeatStorage(DoubleCheck.lazy(sharedPreferencesProvider), storageDispatcherProvider.get()) }
        // The reporting factory gets session, UID retriever, request, storage and IO scope
        // providers, and the result is memoised below.
        val reportingManagerFactory: Getter<ReportingManagerImpl> = ReportingManagerImplFactory(
            sessionProvider, journeyStateManagerProvider, reportingRepositoryProvider, reportingStorageProvider, ioScopeProvider
        )
        reportingManagerImplProvider = reportingManagerFactory
        reportingManagerProvider = (if (reportingManagerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(reportingManagerFactory)
        } else {
            reportingManagerFactory
        }) as Getter<HeartbeatTrigger>
        // Built from compliance and environment info, and memoised below.
        val trackingParamsFactory: Getter<ExtraParamsSourceImpl> = Getter { ExtraParamsSourceImpl(complianceProvider.get(), environmentInfoProvider.get()) }
        trackingParamsImplProvider = trackingParamsFactory
        trackingParamsProvider = (if (trackingParamsFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(trackingParamsFactory)
        } else {
            trackingParamsFactory
        }) as Getter<ExtraParamsSource>
        // Combines the signer, base URL source, query params, extra params, connectivity and
        // networking service. All of them are shared instances.
        val backendServiceFactory: Getter<NetworkDependenciesImpl> = Getter {
            NetworkDependenciesImpl(
                systemInfoProvider.get(), deviceHeadersProvider.get(), commonQueryParamsProviderProvider.get(),
                trackingParamsProvider.get(), connectivityObserverProvider.get(), networkServiceProvider.get()
            )
        }
        backendServiceImplProvider = backendServiceFactory
        backendServiceProvider = (if (backendServiceFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(backendServiceFactory)
        } else {
            backendServiceFactory
        }) as Getter<NetworkDependencies>
        // Not memoised here, and proguardChecker returns this provider unchanged.
        installTrackerProvider = InstallTrackerFactory(contextProvider, ioDispatcherProvider, ioScopeProvider)
        val platformInfoFactory: Getter<ListenerRegistry?> = Getter {
            ServiceLoader.load(ListenerRegistry::class.java, ListenerRegistry::class.java.classLoader).firstOrNull()?.apply { load(contextProvider.get()) }
        }
        // A memoised lookup of the first ListenerRegistry, loaded with the context. Extra
        // implementations are ignored, whereas more than one Compliance fails.
        platformInfoProvider = if (platformInfoFactory !is DoubleCheck<*>) DoubleCheck.provider(platformInfoFactory as Getter<ListenerRegistry>) as Getter<ListenerRegistry?> else platformInfoFactory
        // Every registered tracker is loaded with the context, and the list is memoised, so they
        // load once.
        val externalTrackersFactory: Getter<List<ExternalAnalyticsTracker>> = Getter { ServiceLoader.load(ExternalAnalyticsTracker::class.java, ExternalAnalyticsTracker::class.java.classLoader).toList().onEach { it.load(contextProvider.get()) } }
        externalAnalyticsTrackersProvider = if (externalTrackersFactory !is DoubleCheck<*>) DoubleCheck.provider(externalTrackersFactory) else externalTrackersFactory
        networkScopeProvider = BackgroundScopeProvider(networkDispatcherProvider)
        // The repository gets the preferences lazily along with the storage dispatcher.
        val reviewStorageFactory: Getter<DeviceTimeRepositoryImpl> = Getter { DeviceTimeRepositoryImpl(DoubleCheck.lazy(sharedPreferencesProvider), storageDispatcherProvider.get()) }
        reviewStorageImplProvider = reviewStorageFactory
        reviewStorageProvider = (if (reviewStorageFactory is DoubleCheck<*>) {
            reviewStorageFactory
        } else {
            DoubleCheck.provider(reviewStorageFactory)
        }) as Getter<DeviceTimeRepository>
        // Memoised, so privacyConfigOverride calls observeLifecycle on this same instance every
        // time it is read.
        val reviewManagerFactory: Getter<DeviceTimeImpl> = Getter {
            DeviceTimeImpl(
                reviewStorageProvider.get(), analyticsProvider.get(), configProvider.get(), mainScopeProvider.get(), mainDispatcherProvider.get(), contextProvider.get()
            )
        }
        reviewManagerImplProvider = reviewManagerFactory
        reviewManagerProvider = (if (reviewManagerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(reviewManagerFactory)
        } else {
            reviewManagerFactory
        }) as Getter<DeviceTime>
        // HandlerDataProvider builds the tracker from environment info and an IO scope, and it is
        // memoised below.
        val navigationTrackerFactory: Getter<AppStateMetadataTracker2> = HandlerDataProvider(environmentInfoProvider, ioScopeProvider) as Getter<AppStateMetadataTracker2>
        navigationTrackerImplProvider = navigationTrackerFactory
        appState = (if (navigationTrackerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(navigationTrackerFactory)
        } else {
            navigationTrackerFactory
        }) as Getter<AppStateMetadataTracker>
        // Memoising means provideApplicationState is called until one call succeeds, and that
        // result is then reused.
        val applicationStateFactory: Getter<ApplicationState> = Getter { appModule.provideApplicationState(contextProvider.get()) }
        applicationStateProvider = if (applicationStateFactory !is DoubleCheck<*>) DoubleCheck.provider(applicationStateFactory) else applicationStateFactory
        // The reporter gets the context, JSON, the usage clock holder, analytics and the event
        // tracker as providers.
        val usageReporterFactory: Getter<UsageReporter> = UsageReporterFactory(
            contextProvider, jsonParserProvider, UsageClockFactory.InstanceHolder.INSTANCE, analyticsProvider, eventTrackerProvider
        )
        usageReporterProvider = if (usageReporterFactory !is DoubleCheck<*>) DoubleCheck.provider(usageReporterFactory) else usageReporterFactory
        // The config state observers FelisInitProvider attaches: first-run event, connectivity test after a config load,
        // compliance update.
        initialConfigObserver = DoubleCheck.provider(Getter<Observer<LoadResult>> {
            // FirstRunEventTrigger gets analytics and config now, and the default scope lazily.
            FirstRunEventTrigger(analyticsProvider.get(), configProvider.get(), DoubleCheck.lazy(defaultScopeProvider))
        })
        remoteConfigObserver = DoubleCheck.provider(Getter<Observer<LoadResult>> {
            // The network API and the IO scope are passed lazily, while config, analytics, JSON
            // and connectivity are resolved when the observer is first built.
            ConfigChangeObserver(
                configProvider.get(), analyticsProvider.get(), jsonParserProvider.get(), connectivityObserverProvider.get(),
                DoubleCheck.lazy(networkApiProvider), DoubleCheck.lazy(ioScopeProvider)
            )
        })
        privacyConfigObserver = DoubleCheck.provider(Getter<Observer<LoadResult>> {
            // Reads the CountryManager delegate bound earlier, along with config, compliance and
            // an IO scope.
            ComplianceUpdater(userDataProviderProvider.get(), configProvider.get(), complianceProvider.get(), ioScopeProvider.get())
        })
        // VolumeTrigger receives a ReceiverFactory provider and the default scope provider itself,
        // not instances of them.
        volumeTrigger = DoubleCheck.provider(Getter {
            VolumeTrigger(
                sessionProvider.get(), analyticsProvider.get(), eventTrackerProvider.get(),
                ReceiverFactory(contextProvider, ioDispatcherProvider, defaultScopeProvider) as Getter<VolumeChangeListener>, defaultScopeProvider
            )
        })
    }

    /**
     * Returns the same AnalyticsImpl as eventDispatcherProvider, through the analytics delegate.
     */
    override val analytics: Analytics get() {
        return this.analyticsProvider.get()
    }

    /**
     * Returns the event tracker's ApplicationStateImpl, not the app module's
     * applicationStateProvider.
     */
    override val applicationState: ApplicationState get() {
        return this.eventTrackerProvider.get()
    }

    /**
     * One shared QueryParamsProvider. The first call builds it and resolves config, compliance and
     * environment info.
     */
    override val commonQueryParamsProvider: CommonQueryParamsProvider get() {
        return this.commonQueryParamsProviderProvider.get()
    }

    /**
     * The first call runs the ServiceLoader lookup, which throws IllegalStateException when more
     * than one Compliance is registered.
     */
    override val compliance: Compliance get() {
        return complianceProvider.get()
    }

    /**
     * The first call builds ConfigImpl, which builds the remote config repository and its loader.
     */
    override val config: Config get() {
        return configProvider.get()
    }

    /**
     * The shared observer. The first call builds it with a default-dispatcher scope.
     */
    override val connectivityObserver: ConnectivityObserver get() {
        return this.connectivityObserverProvider.get()
    }

    /**
     * Not cached. Each call builds a new CoroutineScope on the shared IO dispatcher, so
     * cancelling one returned scope does not affect another.
     */
    override val appScope: CoroutineScope get() {
        val dispatcher: CoroutineDispatcher = this.ioDispatcherProvider.get()
        return BackgroundScopeProvider.provideScope(dispatcher)
    }

    /**
     * Dispatchers.IO, memoised.
     */
    override val ioDispatcher: CoroutineDispatcher get() {
        return this.ioDispatcherProvider.get()
    }

    override val environmentInfo: EnvironmentInfo get() {
        val environmentInfo: AdsService = this.environmentInfoInternalProvider.get()
        // Throws NullPointerException with this message if the provider yields null. Otherwise the
        // result is the same object that adsService returns.
        Objects.requireNonNull(environmentInfo, "Cannot return null from a non-@Nullable @Provides method")
        return environmentInfo
    }

    override val adsService: AdsService get() {
        return this.environmentInfoInternalProvider.get()
    }

    override val jsonParser: JsonSerializer get() {
        return this.jsonParserProvider.get()
    }

    override val backgroundScope: CoroutineScope get() {
        // Built through BackgroundScopeProvider.provideScope on Dispatchers.Default, as appScope
        // is on IO.
        val backgroundScope: CoroutineDispatcher = this.defaultDispatcherProvider.get()
        return BackgroundScopeProvider.provideScope(backgroundScope)
    }

    override val defaultDispatcher: CoroutineDispatcher get() {
        return this.defaultDispatcherProvider.get()
    }

    /**
     * Builds a new NotificationRepository on every call. DoubleCheck.lazy defers opening the shared
     * preferences, and their migrations, until the repository first reads them.
     */
    override val notificationRepository: NotificationRepository get() {
        return NotificationRepository(this.sharedPreferencesProvider, this.storageDispatcherProvider.get())
    }

    /**
     * The memoised PerformanceTracker built by HandlerProvider.
     */
    override val performanceTracker: PerformanceTracker get() {
        return this.navigatorProvider.get()
    }

    /**
     * The Retrofit that the config, heartbeat and network APIs are created from.
     */
    override val retrofit: Retrofit get() {
        return this.restClientProvider.get()
    }

    /**
     * One shared Session. The first call opens the preferences if nothing has opened them yet.
     */
    override val session: Session get() {
        return this.sessionProvider.get()
    }

    override val preferences: SharedPreferences get() {
        // The first read anywhere opens felis_core and runs any pending migrations on the calling
        // thread.
        return this.sharedPreferencesProvider.get()
    }

    override val uiScope: CoroutineScope get() {
        // A main-dispatcher scope, built on each call through provideScope.
        val mainDispatcher: CoroutineDispatcher = this.mainDispatcherProvider.get()
        return BackgroundScopeProvider.provideScope(mainDispatcher)
    }

    override val mainDispatcher: CoroutineDispatcher get() = mainDispatcherProvider.get()

    /**
     * Unlike privacyConfigOverride, this does not call observeLifecycle.
     */
    override val deviceTime: DeviceTime get() = reviewManagerProvider.get()

    /**
     * The same object as adsEventSenderProvider yields.
     */
    override val networkDependencies: NetworkDependencies get() = backendServiceProvider.get()

    /**
     * ProcessLifecycleOwner.get() returns the single process-wide owner.
     */
    fun processLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()

    /**
     * The config state observer that FelisInitProvider attaches outside China store builds: device time, which also
     * follows the process lifecycle to check the device clock on each resume.
     */
    val privacyConfigOverride: Getter<DeviceTime>
        get() = Getter { reviewManagerProvider.get().apply { observeLifecycle(processLifecycleOwner().lifecycle) } }

    /**
     * Obtained once at start (FelisInitProvider); the install tracker does whatever it does when it is created.
     */
    val proguardChecker: Getter<InstallTracker>
        get() = installTrackerProvider

    fun getStorageDispatcher(): CoroutineDispatcher {
        // The memoised storage dispatcher from the single-executor holder.
        return this.storageDispatcherProvider.get()
    }
}
