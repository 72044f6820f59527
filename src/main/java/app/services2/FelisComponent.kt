package app.services2

import app.analytics3.Analytics
import analytics.AnalyticsMigrationFactory
import analytics.EventDispatcher
import analytics.EventDispatcherImpl
import analytics.EventDispatcherImplFactory
import analytics.EventSerializer
import analytics.EventSerializerFactory
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.AppModule
import app.appstate.ApplicationState
import attribution.AttributionParser
import attribution.AttributionParserFactory
import attribution.AttributionReader
import attribution.AttributionReaderFactory
import attribution.AttributionSource
import attribution.AttributionStorage
import attribution.AttributionStorageFactory
import backend.BackendService
import backend.BackendServiceImpl
import backend.BackendServiceImplFactory
import cache.CacheIndex
import cache.CacheIndexFactory
import cache.CachePolicy
import cache.CachePolicyFactory
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.NetworkService
import com.ixtenix.felis.core.networking.cache.StorageCache
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.FelisHttpClientImpl
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.session.SessionIdGenerator
import com.ixtenix.felis.core.session.SessionImpl
import com.ixtenix.felis.core.session.SessionStorage
import coroutine.DispatcherScope
import device.DeviceHeaders
import device.DeviceManager
import device.DeviceManagerImpl
import device.DeviceManagerImplFactory
import app.network.AnalyticsFactory
import app.network.ApplicationStateFactory
import app.network.AttributionSourcesFactory
import app.network.BuildInfoFactory
import app.network.CacheDirectoryFactory
import app.network.ComplianceFactory
import app.network.ConfigApiFactory
import app.network.ConfigDispatcherFactory
import app.network.ConfigScopeFactory
import app.network.ConnectivityObserverFactory
import app.network.DefaultDispatcherFactory
import app.network.DefaultScopeFactory
import app.network.DeviceHeadersFactory
import app.network.DeviceIdProviderFactory
import app.network.EnvironmentInfoFactory
import app.network.EnvironmentInfoModule
import app.network.ExternalAnalyticsTrackersFactory
import app.network.HttpTransportFactory
import app.network.IoDispatcherFactory
import app.network.IoScopeFactory
import app.network.MainDispatcherFactory
import app.network.MainScopeFactory
import app.network.NetworkApiFactory
import app.network.NetworkDispatcherFactory
import app.network.NetworkScopeFactory
import app.network.PlatformInfoFactory
import app.network.ReportingApiFactory
import app.network.RequestInterceptorsFactory
import app.network.RestClientFactory
import app.network.SerializerFactory
import app.network.SharedPreferencesFactory
import app.network.StorageCacheFactory
import app.network.StorageDispatcherFactory
import app.network.StorageScopeFactory
import app.network.SystemFeaturesFactory
import environment.AppInfo
import environment.AppInfoFactory
import environment.DeviceInfo
import environment.DeviceInfoFactory
import app.info.EnvironmentInfo
import environment.EnvironmentInfoImpl
import environment.EnvironmentInfoImplFactory
import environment.EnvironmentInfoInternal
import environment.EnvironmentMigrationFactory
import environment.IdentifierProvider
import environment.IdentifierProviderFactory
import events.EventStore
import events.EventStoreImpl
import events.EventStoreImplFactory
import eventtracker.EventTracker
import eventtracker.EventTrackerImpl
import eventtracker.EventTrackerImplFactory
import httpclient.FelisHttpClientImplFactory
import advertising.DeviceIdProvider
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.Provider as Getter
import dagger.internal.InstanceFactory
import dagger.internal.SetFactory
import install.InstallTracker
import install.InstallTrackerFactory
import interceptor.RequestInterceptor
import java.io.File
import java.util.Collections
import java.util.Objects
import journey.JourneyStateManager
import journey.JourneyStateManagerImpl
import journey.JourneyStateManagerImplFactory
import json.JsonParser
import json.JsonParserImpl
import json.JsonParserImplFactory
import kotlinx.coroutines.CoroutineDispatcher
import migration.PreferencesMigration
import navigation.NavigationTracker
import navigation.NavigationTrackerImpl
import navigation.NavigationTrackerImplFactory
import navigation.Navigator
import navigation.NavigatorImpl
import navigation.NavigatorImplFactory
import params.CommonQueryParamsProviderImpl
import params.CommonQueryParamsProviderImplFactory
import app.params.NetworkApi
import params.NetworkServiceFactory
import params.TrackingParams
import params.TrackingParamsImpl
import params.TrackingParamsImplFactory
import platform.PlatformInfo
import remoteconfig.ConfigApi
import remoteconfig.ConfigCache
import remoteconfig.ConfigCacheFactory
import remoteconfig.ConfigDownloader
import remoteconfig.ConfigDownloaderFactory
import remoteconfig.ConfigFileStorage
import remoteconfig.ConfigFileStorageFactory
import remoteconfig.ConfigIdentifiers
import remoteconfig.ConfigIdentifiersFactory
import app.remoteconfig.ConfigImpl
import remoteconfig.ConfigImplFactory
import remoteconfig.ConfigParamsProvider
import remoteconfig.ConfigParamsProviderFactory
import remoteconfig.ConfigRequestProvider
import remoteconfig.ConfigRequestProviderFactory
import remoteconfig.RemoteConfigRepositoryImplFactory
import reporting.ReportingApi
import reporting.ReportingManager
import reporting.ReportingManagerImpl
import reporting.ReportingManagerImplFactory
import reporting.ReportingRepository
import reporting.ReportingRepositoryFactory
import reporting.ReportingStorage
import reporting.ReportingStorageFactory
import rest.RestClient
import review.ReviewManager
import review.ReviewManagerImpl
import review.ReviewManagerImplFactory
import review.ReviewStorage
import review.ReviewStorageImpl
import review.ReviewStorageImplFactory
import serialization.Serializer
import sessions.SessionIdGeneratorFactory
import sessions.SessionImplFactory
import sessions.SessionMigrationFactory
import sessions.SessionStorageFactory
import sessiontracker.SessionTracker
import sessiontracker.SessionTrackerFactory
import sessiontracker.SessionTrackerMigration
import sessiontracker.SessionTrackerMigrationFactory
import sessiontracker.UsageClockFactory
import sessiontracker.UsageReporter
import sessiontracker.UsageReporterFactory
import system.SystemInfo
import system.SystemInfoImpl
import system.SystemInfoImplFactory
import time.TimeProviderFactory
import transport.HttpTransport
import userdata.UserDataMigrationFactory
import userdata.UserDataProvider
import userdata.UserDataProviderImpl
import userdata.UserDataProviderImplFactory
import userdata.UserDataStorage
import userdata.UserDataStorageFactory

/**
 * Object graph for the core services. Every binding is a Getter. Those wrapped in DoubleCheck
 * build their object once and return that same object afterwards. Bare factories build a new
 * object on every get(). All wiring happens in init, and nothing there calls get(), so no object
 * is built until someone asks for it through the overrides below.
 */
@Suppress("UNCHECKED_CAST")
class FelisComponent(
    appModule: AppModule,
    val context: Context,
    val application: Application,
    moduleProvider: CoreModule,
) : AppServices() {
    /**
     * One field per binding. A field is assigned in init before any later factory reads it, so
     * reordering init statements can leave a lateinit field unread-yet-unset and throw
     * UninitializedPropertyAccessException.
     */
    lateinit var storageDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var defaultDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var configDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var networkDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var ioDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var mainDispatcherProvider: Getter<CoroutineDispatcher>
    lateinit var serializerProvider: Getter<Serializer>
    lateinit var jsonParserImplProvider: Getter<JsonParserImpl>
    lateinit var jsonParserProvider: Getter<JsonParser>
    lateinit var eventSerializerProvider: Getter<EventSerializer>
    lateinit var mainScopeProvider: Getter<DispatcherScope>
    lateinit var contextProvider: Getter<Context>
    lateinit var applicationProvider: Getter<Application>
    /**
     * The *ImplProvider fields hold the bare factory, while the matching interface field holds the
     * DoubleCheck around it. Calling get() on the Impl field therefore builds a fresh instance
     * that is separate from the one shared through the interface field.
     */
    lateinit var eventTrackerImplProvider: Getter<EventTrackerImpl>
    lateinit var eventTrackerProvider: Getter<EventTracker>
    lateinit var analyticsProvider: Getter<Analytics>
    lateinit var environmentInfoProvider: Getter<EnvironmentInfo>
    lateinit var sharedPreferencesProvider: Getter<SharedPreferences>
    lateinit var deviceManagerImplProvider: Getter<DeviceManagerImpl>
    lateinit var deviceManagerProvider: Getter<DeviceManager>
    lateinit var deviceHeadersProvider: Getter<DeviceHeaders>
    lateinit var configProvider: Getter<Config>
    lateinit var complianceProvider: Getter<Compliance>
    lateinit var systemInfoImplProvider: Getter<SystemInfoImpl>
    lateinit var systemInfoProvider: Getter<SystemInfo>
    lateinit var defaultScopeProvider: Getter<DispatcherScope>
    lateinit var connectivityObserverProvider: Getter<ConnectivityObserver>
    lateinit var commonQueryParamsProviderImplProvider: Getter<CommonQueryParamsProviderImpl>
    lateinit var commonQueryParamsProviderProvider: Getter<CommonQueryParamsProvider>
    lateinit var requestInterceptorsProvider: Getter<List<RequestInterceptor>>
    lateinit var httpTransportProvider: Getter<HttpTransport>
    lateinit var restClientProvider: Getter<RestClient>
    lateinit var configApiProvider: Getter<ConfigApi>
    lateinit var configParamsProviderProvider: Getter<ConfigParamsProvider>
    lateinit var userDataProviderProvider: Getter<UserDataProvider>
    lateinit var identifierProviderProvider: Getter<IdentifierProvider>
    lateinit var configIdentifiersProvider: Getter<ConfigIdentifiers>
    lateinit var sessionTrackerProvider: Getter<SessionTracker>
    lateinit var configRequestProviderProvider: Getter<ConfigRequestProvider>
    lateinit var configDownloaderProvider: Getter<ConfigDownloader>
    lateinit var configFileStorageProvider: Getter<ConfigFileStorage>
    lateinit var cacheDirectoryProvider: Getter<File>
    lateinit var cacheIndexProvider: Getter<CacheIndex>
    lateinit var storageScopeProvider: Getter<DispatcherScope>
    lateinit var storageCacheProvider: Getter<StorageCache>
    lateinit var configCacheProvider: Getter<ConfigCache>
    lateinit var journeyStateManagerProvider: Getter<JourneyStateManager>
    lateinit var ioScopeProvider: Getter<DispatcherScope>
    lateinit var remoteConfigRepositoryImplProvider: Getter<RemoteConfigRepositoryImpl>
    lateinit var remoteConfigRepositoryProvider: Getter<RemoteConfigRepository>
    lateinit var configScopeProvider: Getter<DispatcherScope>
    lateinit var configImplProvider: Getter<ConfigImpl>
    lateinit var navigatorImplProvider: Getter<NavigatorImpl>
    lateinit var navigatorProvider: Getter<Navigator>
    lateinit var attributionParserProvider: Getter<AttributionParser>
    lateinit var attributionSourcesProvider: Getter<Array<AttributionSource>>
    lateinit var attributionStorageProvider: Getter<AttributionStorage>
    lateinit var attributionReaderProvider: Getter<AttributionReader>
    lateinit var journeyStateManagerImplProvider: Getter<JourneyStateManagerImpl>
    lateinit var deviceIdProviderProvider: Getter<DeviceIdProvider>
    lateinit var appInfoProvider: Getter<AppInfo>
    lateinit var systemFeaturesProvider: Getter<List<SystemFeature>>
    lateinit var deviceInfoProvider: Getter<DeviceInfo>
    lateinit var environmentInfoImplProvider: Getter<EnvironmentInfoImpl>
    lateinit var environmentInfoInternalProvider: Getter<EnvironmentInfoInternal>
    lateinit var analyticsMigrationProvider: Getter<PreferencesMigration>
    lateinit var sessionTrackerMigrationProvider: Getter<SessionTrackerMigration>
    lateinit var preferencesMigrationsProvider: Getter<Set<PreferencesMigration>>
    lateinit var eventStoreImplProvider: Getter<EventStoreImpl>
    lateinit var eventStoreProvider: Getter<EventStore>
    lateinit var eventDispatcherImplProvider: Getter<EventDispatcherImpl>
    lateinit var eventDispatcherProvider: Getter<EventDispatcher>
    lateinit var userDataStorageProvider: Getter<UserDataStorage>
    lateinit var userDataProviderImplProvider: Getter<UserDataProviderImpl>
    lateinit var cachePolicyProvider: Getter<CachePolicy>
    lateinit var felisHttpClientImplProvider: Getter<FelisHttpClientImpl>
    lateinit var felisHttpClientProvider: Getter<FelisHttpClient>
    lateinit var networkApiProvider: Getter<NetworkApi>
    lateinit var networkServiceProvider: Getter<NetworkService>
    lateinit var sessionIdGeneratorProvider: Getter<SessionIdGenerator>
    lateinit var sessionStorageProvider: Getter<SessionStorage>
    lateinit var sessionImplProvider: Getter<SessionImpl>
    lateinit var sessionProvider: Getter<Session>
    lateinit var reportingApiProvider: Getter<ReportingApi>
    lateinit var reportingRepositoryProvider: Getter<ReportingRepository>
    lateinit var reportingStorageProvider: Getter<ReportingStorage>
    lateinit var reportingManagerImplProvider: Getter<ReportingManagerImpl>
    lateinit var reportingManagerProvider: Getter<ReportingManager>
    lateinit var trackingParamsImplProvider: Getter<TrackingParamsImpl>
    lateinit var trackingParamsProvider: Getter<TrackingParams>
    lateinit var backendServiceImplProvider: Getter<BackendServiceImpl>
    lateinit var backendServiceProvider: Getter<BackendService>
    lateinit var installTrackerProvider: Getter<InstallTracker>
    lateinit var platformInfoProvider: Getter<PlatformInfo>
    lateinit var externalAnalyticsTrackersProvider: Getter<List<ExternalAnalyticsTracker>>
    lateinit var networkScopeProvider: Getter<DispatcherScope>
    lateinit var reviewStorageImplProvider: Getter<ReviewStorageImpl>
    lateinit var reviewStorageProvider: Getter<ReviewStorage>
    lateinit var reviewManagerImplProvider: Getter<ReviewManagerImpl>
    lateinit var reviewManagerProvider: Getter<ReviewManager>
    lateinit var navigationTrackerImplProvider: Getter<NavigationTrackerImpl>
    lateinit var navigationTrackerProvider: Getter<NavigationTracker>
    lateinit var applicationStateProvider: Getter<ApplicationState>
    lateinit var usageReporterProvider: Getter<UsageReporter>

    /**
     * Statement order follows dependencies. Each factory captures the Getter fields it needs at
     * construction time, so a field must already hold its final Getter, or a DelegateFactory,
     * before it is passed on.
     */
    init {
        val storageDispatcherFactory: Getter<CoroutineDispatcher> = StorageDispatcherFactory.InstanceHolder.INSTANCE
        // The type check keeps an already memoising Getter from being wrapped a second time.
        // Wrapping twice would still return one instance, just through an extra layer. The same
        // pattern repeats for every scoped binding below.
        storageDispatcherProvider = if (storageDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(storageDispatcherFactory) else storageDispatcherFactory
        val defaultDispatcherFactory: Getter<CoroutineDispatcher> = DefaultDispatcherFactory.InstanceHolder.INSTANCE
        defaultDispatcherProvider = if (defaultDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(defaultDispatcherFactory) else defaultDispatcherFactory
        val configDispatcherFactory: Getter<CoroutineDispatcher> = ConfigDispatcherFactory.InstanceHolder.INSTANCE
        configDispatcherProvider = if (configDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(configDispatcherFactory) else configDispatcherFactory
        val networkDispatcherFactory: Getter<CoroutineDispatcher> = NetworkDispatcherFactory.InstanceHolder.INSTANCE
        networkDispatcherProvider = if (networkDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(networkDispatcherFactory) else networkDispatcherFactory
        val ioDispatcherFactory: Getter<CoroutineDispatcher> = IoDispatcherFactory.InstanceHolder.INSTANCE
        ioDispatcherProvider = if (ioDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(ioDispatcherFactory) else ioDispatcherFactory
        val mainDispatcherFactory: Getter<CoroutineDispatcher> = MainDispatcherFactory.InstanceHolder.INSTANCE
        mainDispatcherProvider = if (mainDispatcherFactory !is DoubleCheck<*>) DoubleCheck.provider(mainDispatcherFactory) else mainDispatcherFactory

        // The serializer is shared. Both the JSON parser and the REST client receive this memoised
        // Getter, so they end up with the same Serializer instance.
        var serializerFactory: Getter<Serializer> = SerializerFactory.InstanceHolder.INSTANCE
        if (serializerFactory !is DoubleCheck<*>) {
            serializerFactory = DoubleCheck.provider(serializerFactory)
        }
        serializerProvider = serializerFactory
        // The bare factory goes into jsonParserImplProvider before wrapping. jsonParserProvider
        // gets the DoubleCheck, and that is the one handed to every consumer below.
        var jsonParserFactory: Getter<JsonParserImpl> = JsonParserImplFactory(serializerFactory)
        jsonParserImplProvider = jsonParserFactory
        if (jsonParserFactory !is DoubleCheck<*>) {
            jsonParserFactory = DoubleCheck.provider(jsonParserFactory)
        }
        // The cast relies on JsonParserImpl implementing JsonParser. Getter is used here without
        // variance, so the cast is unchecked, which is why the class suppresses UNCHECKED_CAST.
        jsonParserProvider = jsonParserFactory as Getter<JsonParser>
        // Not wrapped in DoubleCheck, so each get() on eventSerializerProvider yields a new
        // EventSerializer. The same holds for the scope factories, which build a new
        // DispatcherScope per get().
        eventSerializerProvider = EventSerializerFactory(jsonParserProvider)
        mainScopeProvider = MainScopeFactory(mainDispatcherProvider)
        // InstanceFactory only returns the object it was given, so context and application need no
        // DoubleCheck.
        contextProvider = InstanceFactory.create(context)
        applicationProvider = InstanceFactory.create(application)
        var eventTrackerFactory: Getter<EventTrackerImpl> = EventTrackerImplFactory(applicationProvider)
        eventTrackerImplProvider = eventTrackerFactory
        if (eventTrackerFactory !is DoubleCheck<*>) {
            eventTrackerFactory = DoubleCheck.provider(eventTrackerFactory)
        }
        eventTrackerProvider = eventTrackerFactory as Getter<EventTracker>

        // Bindings that take part in dependency cycles start as delegates and are filled in further down
        analyticsProvider = DelegateFactory()
        // These placeholders are handed to factories before their real Getter exists. Each must
        // receive setDelegate exactly once, and before anything calls get() on it. Otherwise the
        // placeholder has no target to forward to.
        environmentInfoProvider = DelegateFactory()
        // DeviceManager, SessionTracker, storages and others capture this placeholder now. The
        // real SharedPreferences Getter is attached only after the migrations set is built further
        // down.
        sharedPreferencesProvider = DelegateFactory()
        // Scoped. DeviceManager reads shared preferences through the placeholder, so building it
        // is only valid once that delegate has been set.
        var deviceManagerFactory: Getter<DeviceManagerImpl> = DeviceManagerImplFactory(contextProvider, eventTrackerProvider, sharedPreferencesProvider)
        deviceManagerImplProvider = deviceManagerFactory
        if (deviceManagerFactory !is DoubleCheck<*>) {
            deviceManagerFactory = DoubleCheck.provider(deviceManagerFactory)
        }
        deviceManagerProvider = deviceManagerFactory as Getter<DeviceManager>
        deviceHeadersProvider = DeviceHeadersFactory(deviceManagerProvider)
        configProvider = DelegateFactory()
        complianceProvider = DelegateFactory()
        val systemInfoFactory: Getter<SystemInfoImpl> = SystemInfoImplFactory(contextProvider)
        systemInfoImplProvider = systemInfoFactory
        // Only the SystemInfo interface field is memoised. systemInfoImplProvider stays a bare
        // factory.
        systemInfoProvider = (if (systemInfoFactory !is DoubleCheck<*>) DoubleCheck.provider(systemInfoFactory) else systemInfoFactory) as Getter<SystemInfo>
        defaultScopeProvider = DefaultScopeFactory(defaultDispatcherProvider)
        val connectivityObserverFactory: Getter<ConnectivityObserver> = ConnectivityObserverFactory(contextProvider, eventTrackerProvider, defaultScopeProvider)
        // This branch is written the other way round from the lines above, but it is the same
        // rule: reuse a DoubleCheck, wrap anything else.
        connectivityObserverProvider = if (connectivityObserverFactory is DoubleCheck<*>) {
            connectivityObserverFactory
        } else {
            DoubleCheck.provider(connectivityObserverFactory)
        }
        // Config, compliance and environment info are still placeholders at this point. The params
        // provider works only after all three delegates are set further down in init.
        val commonQueryParamsFactory: Getter<CommonQueryParamsProviderImpl> = CommonQueryParamsProviderImplFactory(
            contextProvider, configProvider, complianceProvider, environmentInfoProvider, systemInfoProvider, connectivityObserverProvider
        )
        commonQueryParamsProviderImplProvider = commonQueryParamsFactory
        commonQueryParamsProviderProvider = (if (commonQueryParamsFactory is DoubleCheck<*>) {
            commonQueryParamsFactory
        } else {
            DoubleCheck.provider(commonQueryParamsFactory)
        }) as Getter<CommonQueryParamsProvider>
        // Unscoped. The interceptor list is rebuilt whenever the transport factory asks for it,
        // which in practice is once because the transport itself is memoised.
        requestInterceptorsProvider = RequestInterceptorsFactory(contextProvider)
        // Scoped. A single transport is shared by the REST client, and through that client by
        // config, network and reporting APIs.
        var httpTransportFactory: Getter<HttpTransport> = HttpTransportFactory(
            networkDispatcherProvider, environmentInfoProvider, deviceHeadersProvider, commonQueryParamsProviderProvider, requestInterceptorsProvider
        )
        if (httpTransportFactory !is DoubleCheck<*>) {
            httpTransportFactory = DoubleCheck.provider(httpTransportFactory)
        }
        httpTransportProvider = httpTransportFactory
        var restClientFactory: Getter<RestClient> = RestClientFactory(httpTransportProvider, serializerProvider)
        if (restClientFactory !is DoubleCheck<*>) {
            restClientFactory = DoubleCheck.provider(restClientFactory)
        }
        restClientProvider = restClientFactory
        configApiProvider = ConfigApiFactory(restClientProvider)
        configParamsProviderProvider = ConfigParamsProviderFactory(complianceProvider, environmentInfoProvider, commonQueryParamsProviderProvider, ioDispatcherProvider)
        // Placeholders for the identifier and user data providers. The config request chain needs
        // them before their own dependencies, compliance and analytics, are wired.
        userDataProviderProvider = DelegateFactory()
        identifierProviderProvider = DelegateFactory()
        configIdentifiersProvider = ConfigIdentifiersFactory(identifierProviderProvider, ioDispatcherProvider)
        // Unscoped. Each get() creates a new SessionTracker over the shared preferences
        // placeholder, matching what getSessionTracker does below.
        sessionTrackerProvider = SessionTrackerFactory(sharedPreferencesProvider, storageDispatcherProvider)
        configRequestProviderProvider = ConfigRequestProviderFactory(
            contextProvider, environmentInfoProvider, configProvider, userDataProviderProvider, configIdentifiersProvider,
            analyticsProvider, complianceProvider, BuildInfoFactory.InstanceHolder.INSTANCE, sessionTrackerProvider, ioDispatcherProvider
        )
        configDownloaderProvider = ConfigDownloaderFactory(
            configApiProvider, deviceManagerProvider, connectivityObserverProvider, configParamsProviderProvider,
            configRequestProviderProvider, analyticsProvider, environmentInfoProvider, networkDispatcherProvider
        )
        configFileStorageProvider = ConfigFileStorageFactory(contextProvider, jsonParserProvider)
        // Scoped, so the cache directory is resolved once from environment info. The cache index
        // and the storage cache then share that same File.
        var cacheDirectoryFactory: Getter<File> = CacheDirectoryFactory(environmentInfoProvider)
        if (cacheDirectoryFactory !is DoubleCheck<*>) {
            cacheDirectoryFactory = DoubleCheck.provider(cacheDirectoryFactory)
        }
        cacheDirectoryProvider = cacheDirectoryFactory
        cacheIndexProvider = CacheIndexFactory(cacheDirectoryProvider, storageDispatcherProvider)
        storageScopeProvider = StorageScopeFactory(storageDispatcherProvider)
        // Scoped. The HTTP client and the config cache both read through this single StorageCache.
        var storageCacheFactory: Getter<StorageCache> = StorageCacheFactory(cacheDirectoryProvider, cacheIndexProvider, storageScopeProvider)
        if (storageCacheFactory !is DoubleCheck<*>) {
            storageCacheFactory = DoubleCheck.provider(storageCacheFactory)
        }
        storageCacheProvider = storageCacheFactory
        configCacheProvider = ConfigCacheFactory(storageCacheProvider, configFileStorageProvider, environmentInfoProvider, deviceManagerProvider)
        // Placeholder. The repository below needs the journey state manager, whose own chain needs
        // analytics and identifier providers that are set later.
        journeyStateManagerProvider = DelegateFactory()
        ioScopeProvider = IoScopeFactory(ioDispatcherProvider)
        // Fourteen dependencies in the factory's constructor order. Any positional change here
        // must match the factory signature exactly.
        val remoteConfigRepositoryFactory: Getter<RemoteConfigRepositoryImpl> = RemoteConfigRepositoryImplFactory(
            eventTrackerProvider, configDownloaderProvider, configFileStorageProvider, TimeProviderFactory.InstanceHolder.INSTANCE,
            jsonParserProvider, connectivityObserverProvider, configCacheProvider, journeyStateManagerProvider, environmentInfoProvider,
            deviceManagerProvider, analyticsProvider, ioScopeProvider, defaultDispatcherProvider, ioDispatcherProvider
        )
        remoteConfigRepositoryImplProvider = remoteConfigRepositoryFactory
        // The repository is memoised only through the interface field. ConfigImpl receives that
        // memoised Getter, so every Config shares a single repository.
        remoteConfigRepositoryProvider = (if (remoteConfigRepositoryFactory is DoubleCheck<*>) {
            remoteConfigRepositoryFactory
        } else {
            DoubleCheck.provider(remoteConfigRepositoryFactory)
        }) as Getter<RemoteConfigRepository>
        configScopeProvider = ConfigScopeFactory(configDispatcherProvider)
        val configFactory: Getter<ConfigImpl> = ConfigImplFactory(remoteConfigRepositoryProvider, configScopeProvider)
        configImplProvider = configFactory
        // Closes the config cycle. The params provider, request provider and navigator already
        // hold configProvider, and from now on they reach this memoised ConfigImpl.
        DelegateFactory.setDelegate(configProvider, (if (configFactory !is DoubleCheck<*>) DoubleCheck.provider(configFactory) else configFactory) as Getter<Config>)
        var navigatorFactory: Getter<NavigatorImpl> = NavigatorImplFactory(analyticsProvider, configProvider, environmentInfoProvider, jsonParserProvider, ioScopeProvider)
        navigatorImplProvider = navigatorFactory
        if (navigatorFactory !is DoubleCheck<*>) {
            navigatorFactory = DoubleCheck.provider(navigatorFactory)
        }
        navigatorProvider = navigatorFactory as Getter<Navigator>
        // Compliance depends on the navigator, which depends on config. That is why compliance
        // could only be a placeholder until this point.
        val complianceFactory: Getter<Compliance> = ComplianceFactory(contextProvider, navigatorProvider)
        DelegateFactory.setDelegate(complianceProvider, if (complianceFactory !is DoubleCheck<*>) DoubleCheck.provider(complianceFactory) else complianceFactory)
        // The identifier provider is left unscoped behind its delegate, so each get() builds a new
        // one. It depends on compliance, which has just been set.
        DelegateFactory.setDelegate(
            identifierProviderProvider,
            IdentifierProviderFactory(contextProvider, complianceProvider, ioDispatcherProvider, defaultDispatcherProvider)
        )
        // A parser factory that already memoises is reused as is. Otherwise it is wrapped so that
        // one parser is shared by the attribution sources.
        val attributionParserFactory: Getter<AttributionParser> = AttributionParserFactory.InstanceHolder.INSTANCE
        attributionParserProvider = if (attributionParserFactory is DoubleCheck<*>) {
            attributionParserFactory
        } else {
            DoubleCheck.provider(attributionParserFactory)
        }
        attributionSourcesProvider = AttributionSourcesFactory(
            eventTrackerProvider, contextProvider, identifierProviderProvider, attributionParserProvider,
            analyticsProvider, ioDispatcherProvider, defaultDispatcherProvider, storageDispatcherProvider
        )
        attributionStorageProvider = AttributionStorageFactory(sharedPreferencesProvider)
        attributionReaderProvider = AttributionReaderFactory(contextProvider, analyticsProvider, storageDispatcherProvider)
        journeyStateManagerImplProvider = JourneyStateManagerImplFactory(
            attributionSourcesProvider, attributionStorageProvider, attributionReaderProvider,
            analyticsProvider, ioScopeProvider, defaultDispatcherProvider
        )
        // DoubleCheck.provider applies the same reuse-or-wrap rule in a single call. The journey
        // state manager is shared by the config repository, environment info and reporting.
        DelegateFactory.setDelegate(
            journeyStateManagerProvider,
            DoubleCheck.provider(journeyStateManagerImplProvider) as Getter<JourneyStateManager>
        )
        deviceIdProviderProvider = DeviceIdProviderFactory(contextProvider)
        appInfoProvider = AppInfoFactory(contextProvider, defaultDispatcherProvider, ioScopeProvider, deviceIdProviderProvider)
        val systemFeaturesFactory: Getter<List<SystemFeature>> = SystemFeaturesFactory(contextProvider)
        // Scoped, so the system feature list is queried from the context once and reused by every
        // DeviceInfo.
        systemFeaturesProvider = if (systemFeaturesFactory !is DoubleCheck<*>) DoubleCheck.provider(systemFeaturesFactory) else systemFeaturesFactory
        deviceInfoProvider = DeviceInfoFactory(contextProvider, systemFeaturesProvider)
        val environmentInfoFactory: Getter<EnvironmentInfoImpl> = EnvironmentInfoImplFactory(
            eventTrackerProvider, contextProvider, journeyStateManagerProvider, appInfoProvider,
            sharedPreferencesProvider, deviceInfoProvider, storageDispatcherProvider
        )
        environmentInfoImplProvider = environmentInfoFactory
        // Same rule as above with the condition negated: wrap only when not already memoising.
        environmentInfoInternalProvider = (if (environmentInfoFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(environmentInfoFactory)
        } else {
            environmentInfoFactory
        }) as Getter<EnvironmentInfoInternal>
        // The public EnvironmentInfo is derived from the memoised internal instance. Everything
        // that captured environmentInfoProvider earlier therefore sees that single instance.
        DelegateFactory.setDelegate(environmentInfoProvider, EnvironmentInfoFactory(environmentInfoInternalProvider))
        val analyticsMigrationFactory: Getter<PreferencesMigration> = AnalyticsMigrationFactory.InstanceHolder.INSTANCE
        analyticsMigrationProvider = if (analyticsMigrationFactory !is DoubleCheck<*>) DoubleCheck.provider(analyticsMigrationFactory) else analyticsMigrationFactory
        sessionTrackerMigrationProvider = SessionTrackerMigrationFactory(jsonParserProvider)

        // Migrations applied to the shared preferences when they are first opened
        val migrationProviders = ArrayList<Getter<out PreferencesMigration>>(5)
        // No contributions come from collection providers. Every migration is contributed
        // individually through the list above.
        val migrationCollectionProviders = Collections.emptyList<Getter<Collection<PreferencesMigration>>>()
        migrationProviders.add(analyticsMigrationProvider)
        migrationProviders.add(UserDataMigrationFactory.InstanceHolder.INSTANCE)
        migrationProviders.add(EnvironmentMigrationFactory.InstanceHolder.INSTANCE)
        migrationProviders.add(sessionTrackerMigrationProvider)
        migrationProviders.add(SessionMigrationFactory.InstanceHolder.INSTANCE)
        // The result is a Set, so a migration that appears twice collapses into one element. Their
        // order of application is not expressed by the add order here.
        preferencesMigrationsProvider = SetFactory.builder<PreferencesMigration>(migrationProviders.size, migrationCollectionProviders.size).apply { migrationProviders.forEach { addProvider(it) } }.build()
        // Opening the preferences needs environment info and the migrations. This is why the
        // preferences placeholder stays unset until this line.
        val sharedPreferencesFactory: Getter<SharedPreferences> = SharedPreferencesFactory(contextProvider, environmentInfoProvider, preferencesMigrationsProvider)
        // Closes the preferences cycle for the device manager, session tracker, attribution
        // storage and environment info, which all captured the placeholder earlier.
        DelegateFactory.setDelegate(
            sharedPreferencesProvider,
            if (sharedPreferencesFactory !is DoubleCheck<*>) DoubleCheck.provider(sharedPreferencesFactory) else sharedPreferencesFactory
        )
        val eventStoreFactory: Getter<EventStoreImpl> = EventStoreImplFactory(sharedPreferencesProvider)
        eventStoreImplProvider = eventStoreFactory
        eventStoreProvider = (if (eventStoreFactory !is DoubleCheck<*>) DoubleCheck.provider(eventStoreFactory) else eventStoreFactory) as Getter<EventStore>
        // Scoped. All analytics events go through one dispatcher backed by the shared event store
        // and the main scope.
        val eventDispatcherFactory: Getter<EventDispatcherImpl> = EventDispatcherImplFactory(eventSerializerProvider, mainScopeProvider, eventStoreProvider)
        eventDispatcherImplProvider = eventDispatcherFactory
        eventDispatcherProvider = (if (eventDispatcherFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(eventDispatcherFactory)
        } else {
            eventDispatcherFactory
        }) as Getter<EventDispatcher>
        val analyticsFactory: Getter<Analytics> = AnalyticsFactory(eventDispatcherProvider)
        // Closes the analytics cycle. The config request, downloader, repository, navigator,
        // attribution and journey bindings captured analyticsProvider before this line.
        DelegateFactory.setDelegate(analyticsProvider, if (analyticsFactory !is DoubleCheck<*>) DoubleCheck.provider(analyticsFactory) else analyticsFactory)
        userDataStorageProvider = UserDataStorageFactory(sharedPreferencesProvider, storageDispatcherProvider)
        userDataProviderImplProvider = UserDataProviderImplFactory(analyticsProvider, configProvider, userDataStorageProvider)
        // Last open placeholder. The config request provider has held userDataProviderProvider
        // since it was created, and now reaches one shared UserDataProvider.
        DelegateFactory.setDelegate(
            userDataProviderProvider,
            DoubleCheck.provider(userDataProviderImplProvider) as Getter<UserDataProvider>
        )
        val cachePolicyFactory: Getter<CachePolicy> = CachePolicyFactory.InstanceHolder.INSTANCE
        cachePolicyProvider = if (cachePolicyFactory !is DoubleCheck<*>) DoubleCheck.provider(cachePolicyFactory) else cachePolicyFactory
        // Same parser, cache, connectivity observer and query params as the config path, so both
        // HTTP paths share cache state and query parameters.
        val felisHttpClientFactory: Getter<FelisHttpClientImpl> = FelisHttpClientImplFactory(
            jsonParserProvider, cachePolicyProvider, storageCacheProvider, eventTrackerProvider,
            connectivityObserverProvider, commonQueryParamsProviderProvider, networkDispatcherProvider
        )
        felisHttpClientImplProvider = felisHttpClientFactory
        felisHttpClientProvider = (if (felisHttpClientFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(felisHttpClientFactory)
        } else {
            felisHttpClientFactory
        }) as Getter<FelisHttpClient>
        // Built on the shared REST client. NetworkService adds the common query params and runs on
        // the IO dispatcher.
        var networkApiFactory: Getter<NetworkApi> = NetworkApiFactory(restClientProvider)
        if (networkApiFactory !is DoubleCheck<*>) {
            networkApiFactory = DoubleCheck.provider(networkApiFactory)
        }
        networkApiProvider = networkApiFactory
        val networkServiceFactory: Getter<NetworkService> = NetworkServiceFactory(networkApiProvider, commonQueryParamsProviderProvider, ioDispatcherProvider)
        networkServiceProvider = if (networkServiceFactory !is DoubleCheck<*>) DoubleCheck.provider(networkServiceFactory) else networkServiceFactory
        val sessionIdGeneratorFactory: Getter<SessionIdGenerator> = SessionIdGeneratorFactory.InstanceHolder.INSTANCE
        sessionIdGeneratorProvider = if (sessionIdGeneratorFactory !is DoubleCheck<*>) DoubleCheck.provider(sessionIdGeneratorFactory) else sessionIdGeneratorFactory
        sessionStorageProvider = SessionStorageFactory(sharedPreferencesProvider, sessionIdGeneratorProvider)
        // Session reads environment info through the internal provider rather than the public
        // wrapper, and both resolve to the same memoised object.
        val sessionFactory: Getter<SessionImpl> = SessionImplFactory(
            sharedPreferencesProvider, sessionStorageProvider, ioScopeProvider,
            jsonParserProvider, analyticsProvider, environmentInfoInternalProvider
        )
        sessionImplProvider = sessionFactory
        sessionProvider = (if (sessionFactory !is DoubleCheck<*>) DoubleCheck.provider(sessionFactory) else sessionFactory) as Getter<Session>
        reportingApiProvider = ReportingApiFactory(restClientProvider)
        reportingRepositoryProvider = ReportingRepositoryFactory(
            reportingApiProvider, configProvider, complianceProvider,
            commonQueryParamsProviderProvider, environmentInfoProvider, felisHttpClientProvider
        )
        reportingStorageProvider = ReportingStorageFactory(sharedPreferencesProvider, storageDispatcherProvider)
        // One reporting manager shared through the interface field. Repository and storage are
        // unscoped and are built when that manager is first created.
        val reportingManagerFactory: Getter<ReportingManagerImpl> = ReportingManagerImplFactory(
            sessionProvider, journeyStateManagerProvider, reportingRepositoryProvider, reportingStorageProvider, ioScopeProvider
        )
        reportingManagerImplProvider = reportingManagerFactory
        reportingManagerProvider = (if (reportingManagerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(reportingManagerFactory)
        } else {
            reportingManagerFactory
        }) as Getter<ReportingManager>
        val trackingParamsFactory: Getter<TrackingParamsImpl> = TrackingParamsImplFactory(complianceProvider, environmentInfoProvider)
        trackingParamsImplProvider = trackingParamsFactory
        trackingParamsProvider = (if (trackingParamsFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(trackingParamsFactory)
        } else {
            trackingParamsFactory
        }) as Getter<TrackingParams>
        val backendServiceFactory: Getter<BackendServiceImpl> = BackendServiceImplFactory(
            systemInfoProvider, deviceHeadersProvider, commonQueryParamsProviderProvider,
            trackingParamsProvider, connectivityObserverProvider, networkServiceProvider
        )
        backendServiceImplProvider = backendServiceFactory
        backendServiceProvider = (if (backendServiceFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(backendServiceFactory)
        } else {
            backendServiceFactory
        }) as Getter<BackendService>
        // Unscoped, so every get() creates a new InstallTracker.
        installTrackerProvider = InstallTrackerFactory(contextProvider, ioDispatcherProvider, ioScopeProvider)
        val platformInfoFactory: Getter<PlatformInfo> = PlatformInfoFactory(contextProvider)
        platformInfoProvider = if (platformInfoFactory !is DoubleCheck<*>) DoubleCheck.provider(platformInfoFactory) else platformInfoFactory
        val externalTrackersFactory: Getter<List<ExternalAnalyticsTracker>> = ExternalAnalyticsTrackersFactory(contextProvider)
        externalAnalyticsTrackersProvider = if (externalTrackersFactory !is DoubleCheck<*>) DoubleCheck.provider(externalTrackersFactory) else externalTrackersFactory
        networkScopeProvider = NetworkScopeFactory(networkDispatcherProvider)
        val reviewStorageFactory: Getter<ReviewStorageImpl> = ReviewStorageImplFactory(sharedPreferencesProvider, storageDispatcherProvider)
        reviewStorageImplProvider = reviewStorageFactory
        reviewStorageProvider = (if (reviewStorageFactory is DoubleCheck<*>) {
            reviewStorageFactory
        } else {
            DoubleCheck.provider(reviewStorageFactory)
        }) as Getter<ReviewStorage>
        val reviewManagerFactory: Getter<ReviewManagerImpl> = ReviewManagerImplFactory(
            reviewStorageProvider, analyticsProvider, configProvider, mainScopeProvider, mainDispatcherProvider, contextProvider
        )
        reviewManagerImplProvider = reviewManagerFactory
        reviewManagerProvider = (if (reviewManagerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(reviewManagerFactory)
        } else {
            reviewManagerFactory
        }) as Getter<ReviewManager>
        val navigationTrackerFactory: Getter<NavigationTrackerImpl> = NavigationTrackerImplFactory(environmentInfoProvider, ioScopeProvider)
        navigationTrackerImplProvider = navigationTrackerFactory
        navigationTrackerProvider = (if (navigationTrackerFactory !is DoubleCheck<*>) {
            DoubleCheck.provider(navigationTrackerFactory)
        } else {
            navigationTrackerFactory
        }) as Getter<NavigationTracker>
        // appModule is used only here, as a constructor argument of the application state factory,
        // and is not kept as a field.
        val applicationStateFactory: Getter<ApplicationState> = ApplicationStateFactory(appModule, contextProvider)
        applicationStateProvider = if (applicationStateFactory !is DoubleCheck<*>) DoubleCheck.provider(applicationStateFactory) else applicationStateFactory
        // Scoped, so usage reporting shares one instance and one clock across callers.
        val usageReporterFactory: Getter<UsageReporter> = UsageReporterFactory(
            contextProvider, jsonParserProvider, UsageClockFactory.InstanceHolder.INSTANCE, analyticsProvider, eventTrackerProvider
        )
        usageReporterProvider = if (usageReporterFactory !is DoubleCheck<*>) DoubleCheck.provider(usageReporterFactory) else usageReporterFactory
    }

    /**
     * The first call resolves the whole analytics chain, including shared preferences and its
     * migrations, through the delegate.
     */
    override fun getAnalytics(): Analytics {
        return this.analyticsProvider.get()
    }

    override fun getEventTracker(): EventTracker {
        return this.eventTrackerProvider.get()
    }

    override fun getCommonQueryParamsProvider(): CommonQueryParamsProvider {
        return this.commonQueryParamsProviderProvider.get()
    }

    override fun getCompliance(): Compliance {
        return complianceProvider.get()
    }

    override fun getConfig(): Config {
        return configProvider.get()
    }

    override fun getConnectivityObserver(): ConnectivityObserver {
        return this.connectivityObserverProvider.get()
    }

    /**
     * Not cached. Each call builds a new DispatcherScope on the shared IO dispatcher, so
     * cancelling one returned scope does not affect another.
     */
    override fun getAppScope(): DispatcherScope {
        val dispatcher: CoroutineDispatcher = this.ioDispatcherProvider.get()
        return IoScopeFactory.provideIoScope(dispatcher)
    }

    override fun getIoDispatcher(): CoroutineDispatcher {
        return this.ioDispatcherProvider.get()
    }

    /**
     * Returns the same memoised internal instance as the provider, typed as EnvironmentInfo. A
     * null from the provider fails here with NullPointerException instead of being returned.
     */
    override fun getHttpClient(): EnvironmentInfo {
        val environmentInfo: EnvironmentInfoInternal = this.environmentInfoInternalProvider.get()
        Objects.requireNonNull(EnvironmentInfoModule.INSTANCE)
        Objects.requireNonNull(environmentInfo, "Cannot return null from a non-@Nullable @Provides method")
        return environmentInfo
    }

    override fun getRetryPolicy(): EnvironmentInfoInternal {
        return this.environmentInfoInternalProvider.get()
    }

    override fun getCacheStore(): JsonParser {
        return this.jsonParserProvider.get()
    }

    /**
     * Like getAppScope, each call returns a new scope on the shared default dispatcher.
     */
    override fun getBackgroundScope(): DispatcherScope {
        val backgroundScope: CoroutineDispatcher = this.defaultDispatcherProvider.get()
        return DefaultScopeFactory.provideDefaultScope(backgroundScope)
    }

    override fun getDefaultDispatcher(): CoroutineDispatcher {
        return this.defaultDispatcherProvider.get()
    }

    /**
     * Builds a new SessionTracker on every call. DoubleCheck.lazy defers opening the shared
     * preferences, and their migrations, until the tracker first reads them.
     */
    override fun getSessionTracker(): SessionTracker {
        return SessionTracker(DoubleCheck.lazy(this.sharedPreferencesProvider), this.storageDispatcherProvider.get())
    }

    override fun getNavigator(): Navigator {
        return this.navigatorProvider.get()
    }

    override fun getSession(): RestClient {
        return this.restClientProvider.get()
    }

    override fun getPreferences(): Session {
        return this.sessionProvider.get()
    }

    /**
     * The first get() opens the preferences and applies the migrations set. Later calls return
     * that same instance.
     */
    override fun getUiScope(): SharedPreferences {
        return this.sharedPreferencesProvider.get()
    }

    /**
     * Each call builds a new scope on the shared main dispatcher.
     */
    override fun getMainDispatcher(): DispatcherScope {
        val mainDispatcher: CoroutineDispatcher = this.mainDispatcherProvider.get()
        return MainScopeFactory.provideMainScope(mainDispatcher)
    }

    override fun getStorageDispatcher(): CoroutineDispatcher {
        return this.storageDispatcherProvider.get()
    }
}
