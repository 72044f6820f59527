/*
 * Builds the compliance feature's objects out of services that an AppServices instance supplies,
 * in the style of a generated Dagger component. The constructor creates one Provider per binding
 * and passes earlier providers into later ones. Data flows up from the thin AppServices adapters
 * (context, dispatchers, analytics, environment, networking client) through storage, persistence
 * and networking to the state updaters and subject data. Bindings meant to be shared are wrapped
 * with DoubleCheck, so every consumer of that provider sees a single instance. The two factory
 * methods then read those cached providers to build a fresh UI controller or preference-collector
 * controller on each call.
 */
package compliance.di;

import android.content.Context;

import app.analytics3.Analytics;
import app.compliance.ComplianceCheckerFactory;
import app.compliance.DefaultComplianceCheckerFactory;
import app.compliance.ComplianceManagerFactory;
import com.ixtenix.compliance.api.data.SubjectDataStore;
import com.ixtenix.compliance.api.service.networking.NetworkingService;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import app.compliance2.SharedPreferencesComplianceData;
import compliancedata.SharedPreferencesComplianceDataProvider;
import app.compliance2.UserComplianceData;
import app.core.ComplianceStore;
import app.core.JsonSerializer;
import app.core.PersistenceDataControllerImpl;
import core.PersistenceDataControllerProvider;
import app.countrymanager.CountryManager;
import compliance.evaluator.EvaluatorFactory;
import compliance.evaluator.BindingFactory;
import com.squareup.moshi.Moshi;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import app.info.EnvironmentInfo;
import java.util.Objects;
import kotlinx.coroutines.CoroutineScope;
import compliance.networking.NetworkingServiceImpl;
import networking.NetworkingServiceProvider;
import persistence.StorageFactory;
import app.compliance.preferences.CollectorCallback;
import app.compliance.preferences.PreferenceCollectorController;
import preferences.PreferenceCollectorControllerImpl;
import app.compliance.preferences.PreferenceCollectorListener;
import app.services2.AppServices;
import app.services2.FelisComponent;
import felis.services.NetworkDependenciesImpl;
import app.compliance.state.UpdateStateListener;
import app.compliance.storage.ComplianceDataStore;
import storage.ComplianceDataStoreImpl;
import compliance2.SubjectDataProvider;
import subject.SubjectDataProviderImpl;
import app.compliance3.ComplianceStateUpdater;
import app.compliance3.ComplianceWebAppUpdater;
import app.compliance3.ConfigFactory;
import app.compliance3.ConsentServiceFactory;
import app.compliance3.ConsentStoreFactory;
import app.compliance3.CoroutineServiceFactory;
import app.compliance3.GlobalVendorListUpdater;
import app.compliance3.StateUpdater;
import app.compliance.webview.ComplianceRendererContract;
import app.compliance.webview.ComplianceRendererController;
import app.compliance.webview.ComplianceWebManager;
import webview.ComplianceWebManagerProvider;
import app.compliance.webview.WebViewManager;

/**
 * The constructor assigns every provider field, so it must finish before either factory method
 * runs; the shown code never reassigns the fields afterwards.
 */
public final class ComplianceComponentImpl implements Defaults {
    /**
     * Passed to each nested adapter and read again by the factory methods, so platform services
     * are fetched on demand rather than copied at construction.
     */
    public final AppServices appComponent;
    /**
     * The consent and storage modules are kept both raw, for createConsentManager, and wrapped by
     * InstanceFactory for the provider graph, so both paths use the very same objects.
     */
    public final CollectorCallback consentModule;
    public final PreferenceCollectorListener storageModule;
    public final UpdateStateListener settingsModule;
    /**
     * Cached Moshi from which the cached JSON serializer in configStore is built, so every
     * consumer of configStore shares one Moshi-backed serializer.
     */
    public Provider<Moshi> scopeProvider;
    public Provider<JsonSerializer> configStore;
    public Provider<Context> contextProvider;
    public Provider<CountryManager> observerProvider;
    /**
     * Holds the main-dispatcher adapter; the coroutine scope built on it is the cached
     * sessionProvider.
     */
    public Provider<CoroutineDispatcher> coroutineScopeProvider;
    public Provider<CoroutineScope> sessionProvider;
    /**
     * IO-dispatcher adapter, handed to storage, persistence and the vendor-list updater factory.
     */
    public Provider<CoroutineDispatcher> dispatcherProvider;
    public Provider<SharedPreferencesDataProvider> sharedPreferencesStore;
    public Provider<EnvironmentInfo> dataSource;
    /**
     * A second main-dispatcher adapter, used only by the web manager factory.
     */
    public Provider<CoroutineDispatcher> dispatcherFactory;
    /**
     * Several bindings come in pairs: the first field holds the bare factory, which builds a new
     * object on each get(), and the second holds the DoubleCheck wrapper around that same factory.
     * The graph below and the factory methods read only the wrapped field.
     */
    public Provider<ComplianceWebManager> consentRepository;
    public Provider<WebViewManager> consentRepositoryProvider;
    public Provider<Analytics> networkApiProvider;
    public Provider<ComplianceDataStore> sessionRepository;
    public Provider<PersistenceDataControllerImpl> consentManager;
    public Provider<ComplianceStore> consentStoreProvider;
    public Provider<DefaultComplianceCheckerFactory> consentController;
    public Provider<ComplianceCheckerFactory> consentInteractor;
    public Provider<ExternalNetworkingService> networkingClientProvider;
    public Provider<NetworkingServiceImpl> networkingServiceFactory;
    public Provider<NetworkingService> networkingService;
    public Provider<CollectorCallback> consentModuleInstance;
    public Provider<PreferenceCollectorListener> storageModuleInstance;
    public Provider<PreferenceCollectorController> consentCoordinator;
    public Provider<ComplianceStateUpdater> complianceTrigger;
    public Provider<StateUpdater> complianceTriggerProvider;
    public Provider<GlobalVendorListUpdater> consentSyncer;
    public Provider<StateUpdater> consentSyncerProvider;
    public Provider<ComplianceWebAppUpdater> consentFetcher;
    public Provider<StateUpdater> consentFetcherProvider;
    public Provider<SharedPreferencesComplianceData> consentAuditor;
    public Provider<UserComplianceData> consentAuditorProvider;
    public Provider<SubjectDataProvider> consentRecorder;
    public Provider<SubjectDataStore> consentDataSource;

    public ComplianceComponentImpl(AppServices appComponent, UpdateStateListener settingsModule, CollectorCallback consentModule, PreferenceCollectorListener storageModule) {
        this.appComponent = appComponent;
        this.consentModule = consentModule;
        this.storageModule = storageModule;
        this.settingsModule = settingsModule;

        // Scoped bindings are wrapped in a double-checked provider unless they already are one.
        Provider moshiFactory = MoshiProvider.MoshiBuilderHolder.INSTANCE;
        // DoubleCheck calls the wrapped factory on the first get() and returns that same object on
        // every later get(), so the first Moshi produced is reused.
        scopeProvider = DoubleCheck.provider(moshiFactory);
        Provider jsonParserFactory = new JsonParserProvider(scopeProvider);
        configStore = DoubleCheck.provider(jsonParserFactory);
        // From here on the order matters. Each factory receives provider fields assigned above it,
        // so moving a line ahead of its dependencies would hand null into that factory.
        contextProvider = new ContextProvider(appComponent);
        observerProvider = new ObserverProvider(appComponent);
        coroutineScopeProvider = new FelisDispatcherProvider(appComponent);
        Provider scopeFactory = new CoroutineScopeProvider(coroutineScopeProvider);
        // The scope is created once and then shared by storage, persistence, the collector
        // controller and createConsentManager.
        sessionProvider = DoubleCheck.provider(scopeFactory);
        dispatcherProvider = new CoroutineDispatcherProvider(appComponent);
        // The shared-preferences store depends on the context, the serializer, the country
        // manager, the shared scope and the IO dispatcher; everything that stores compliance state
        // reads this one cached store.
        Provider storageFactory = new StorageProvider(contextProvider, StorageFactory.SingletonHolder.INSTANCE, configStore, observerProvider, sessionProvider, dispatcherProvider);
        sharedPreferencesStore = DoubleCheck.provider(storageFactory);
        dataSource = new SettingsProvider(appComponent);
        dispatcherFactory = new CoroutineContextProvider(appComponent);
        Provider webManagerFactory = new ComplianceWebManagerProvider(dataSource, dispatcherFactory);
        // The same factory object is stored raw and wrapped. Only the wrapped field yields a
        // shared WebViewManager: two createConsentUi calls receive the same manager but build two
        // distinct renderer controllers.
        consentRepository = webManagerFactory;
        consentRepositoryProvider = DoubleCheck.provider(webManagerFactory);
        networkApiProvider = new NetworkApiProvider(appComponent);
        Provider dataStoreFactory = new ComplianceDataStoreImpl(configStore, networkApiProvider, contextProvider);
        sessionRepository = DoubleCheck.provider(dataStoreFactory);
        // Persistence is built on the cached sessionRepository and sharedPreferencesStore, so it
        // sees the same data store and preferences as every other consumer.
        Provider persistenceFactory = new PersistenceDataControllerProvider(sessionRepository, sharedPreferencesStore, configStore, sessionProvider, dispatcherProvider);
        consentManager = persistenceFactory;
        consentStoreProvider = DoubleCheck.provider(persistenceFactory);
        // The checker factory reads the cached persistence store rather than consentManager, so it
        // shares that single instance.
        Provider checkerFactory = new ComplianceManagerFactory(dataSource, consentStoreProvider, sharedPreferencesStore, BindingFactory.SingletonHolder.INSTANCE, contextProvider);
        consentController = checkerFactory;
        consentInteractor = DoubleCheck.provider(checkerFactory);
        networkingClientProvider = new NetworkingClientProvider(appComponent);
        Provider networkingFactory = new NetworkingServiceProvider(networkingClientProvider);
        networkingServiceFactory = networkingFactory;
        networkingService = DoubleCheck.provider(networkingFactory);
        // InstanceFactory turns the prebuilt module objects into providers so they can be passed
        // where factories expect a Provider.
        consentModuleInstance = InstanceFactory.create(consentModule);
        storageModuleInstance = InstanceFactory.create(storageModule);
        // Left unwrapped, so each get() builds a new controller. Its only consumer here is the
        // factory behind the cached complianceTriggerProvider, so on that path it is built at most
        // once.
        consentCoordinator = new PreferenceCollectorControllerImpl(sharedPreferencesStore, networkApiProvider, consentStoreProvider, consentModuleInstance, storageModuleInstance, BindingFactory.SingletonHolder.INSTANCE, configStore, dataSource, sessionProvider);
        // The three updaters built next share the cached networking service, preferences store,
        // persistence store and serializer. They differ in their last inputs: the collector
        // controller, the context with IO dispatcher, or the environment info.
        Provider stateUpdaterFactory = new ConsentServiceFactory(networkApiProvider, configStore, networkingService, sharedPreferencesStore, consentStoreProvider, ConfigFactory.InstanceHolder.instance, consentCoordinator);
        complianceTrigger = stateUpdaterFactory;
        complianceTriggerProvider = DoubleCheck.provider(stateUpdaterFactory);
        Provider vendorListUpdaterFactory = new CoroutineServiceFactory(networkApiProvider, contextProvider, networkingService, sharedPreferencesStore, consentStoreProvider, configStore, dispatcherProvider);
        consentSyncer = vendorListUpdaterFactory;
        consentSyncerProvider = DoubleCheck.provider(vendorListUpdaterFactory);
        Provider webAppUpdaterFactory = new ConsentStoreFactory(networkApiProvider, configStore, networkingService, sharedPreferencesStore, consentStoreProvider, dataSource);
        consentFetcher = webAppUpdaterFactory;
        consentFetcherProvider = DoubleCheck.provider(webAppUpdaterFactory);
        // Compliance data is read from the same cached preferences store used above, so it
        // reflects whatever the updaters and collector wrote there.
        Provider complianceDataFactory = new SharedPreferencesComplianceDataProvider(sharedPreferencesStore);
        consentAuditor = complianceDataFactory;
        consentAuditorProvider = DoubleCheck.provider(complianceDataFactory);
        // Subject data combines the cached compliance data, the cached persistence store and the
        // cached checker factory, so it works on the same instances as the rest of the graph.
        Provider subjectDataFactory = new SubjectDataProviderImpl(consentAuditorProvider, consentStoreProvider, consentInteractor);
        consentRecorder = subjectDataFactory;
        consentDataSource = DoubleCheck.provider(subjectDataFactory);
    }

    @Override
    public ComplianceRendererContract createConsentUi() {
        JsonSerializer configSerializer = configStore.get();
        SharedPreferencesDataProvider sharedPreferences = sharedPreferencesStore.get();
        WebViewManager controller = consentRepositoryProvider.get();
        ConnectivityObserver observeConnectivityUseCase = appComponent.getConnectivityObserver();
        Objects.requireNonNull(observeConnectivityUseCase, "Cannot return null from a non-@Nullable component method");
        ComplianceRendererController controller2 = new ComplianceRendererController(configSerializer, sharedPreferences, controller, observeConnectivityUseCase);
        return controller2;
    }

    /**
     * Builds a PreferenceCollectorController directly instead of going through consentCoordinator.
     * Each call gets a fresh EvaluatorFactory and controller, while the preferences store,
     * persistence store, serializer and scope are the cached shared instances. The environment
     * info is passed on without a null check.
     */
    public final PreferenceCollectorController createConsentManager() {
        SharedPreferencesDataProvider sharedPreferencesProvider = sharedPreferencesStore.get();
        Analytics analytics = appComponent.getAnalytics();
        Objects.requireNonNull(analytics, "Cannot return null from a non-@Nullable component method");
        ComplianceStore complianceStore = consentStoreProvider.get();
        // These are the constructor's module objects themselves, the same ones the InstanceFactory
        // providers hand out.
        CollectorCallback collectorCallback = consentModule;
        PreferenceCollectorListener consentListener = storageModule;
        EvaluatorFactory binding = new EvaluatorFactory();
        JsonSerializer config = configStore.get();
        EnvironmentInfo environment = appComponent.getEnvironmentInfo();
        CoroutineScope applicationScope = sessionProvider.get();
        PreferenceCollectorController controller = new PreferenceCollectorController(sharedPreferencesProvider, analytics, complianceStore, collectorCallback, consentListener, binding, config, environment, applicationScope);
        return controller;
    }

    /**
     * Unscoped adapter that asks appServices on every get(). The cast throws ClassCastException if
     * appServices is not a FelisComponent, and a null context throws NullPointerException.
     */
    public static final class ContextProvider implements Provider {
        public final AppServices appServices;

        public ContextProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            Context context = ((FelisComponent) appServices).getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Reads the FelisComponent's userDataProviderProvider field and calls get() on it each time,
     * so any caching is that provider's, not this adapter's. The same cast rule applies.
     */
    public static final class ObserverProvider implements Provider {
        public final AppServices appServices;

        public ObserverProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            CountryManager countryManager = ((FelisComponent) appServices).userDataProviderProvider.get();
            Objects.requireNonNull(countryManager, "Cannot return null from a non-@Nullable component method");
            return countryManager;
        }
    }

    /**
     * Supplies the main dispatcher, which CoroutineScopeProvider uses to build the cached scope.
     */
    public static final class FelisDispatcherProvider implements Provider {
        public final AppServices appServices;

        public FelisDispatcherProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            CoroutineDispatcher dispatcher = appServices.getMainDispatcher();
            Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
            return dispatcher;
        }
    }

    /**
     * Supplies the IO dispatcher; unlike the two main-dispatcher adapters, this one feeds the
     * storage and persistence work.
     */
    public static final class CoroutineDispatcherProvider implements Provider {
        public final AppServices appServices;

        public CoroutineDispatcherProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            CoroutineDispatcher dispatcher = appServices.getIoDispatcher();
            Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
            return dispatcher;
        }
    }

    /**
     * The only adapter here without a null check, so a null environment info reaches its
     * dependents, such as the web manager, checker factory and collector controller.
     */
    public static final class SettingsProvider implements Provider {
        public final AppServices appServices;

        public SettingsProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            return appServices.getEnvironmentInfo();
        }
    }

    /**
     * Returns the same main dispatcher as FelisDispatcherProvider, but through a separate adapter
     * that is wired only into the web manager factory.
     */
    public static final class CoroutineContextProvider implements Provider {
        public final AppServices appServices;

        public CoroutineContextProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            CoroutineDispatcher dispatcher = appServices.getMainDispatcher();
            Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
            return dispatcher;
        }
    }

    /**
     * Analytics from appServices, fetched on each get(); the state updaters, data store and
     * collector controller receive it through this adapter.
     */
    public static final class NetworkApiProvider implements Provider {
        public final AppServices appServices;

        public NetworkApiProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            Analytics analytics = appServices.getAnalytics();
            Objects.requireNonNull(analytics, "Cannot return null from a non-@Nullable component method");
            return analytics;
        }
    }

    /**
     * The cast throws ClassCastException unless getNetworkDependencies returns a
     * NetworkDependenciesImpl. The client it returns is wrapped by NetworkingServiceProvider, and
     * that result is cached in networkingService.
     */
    public static final class NetworkingClientProvider implements Provider {
        public final AppServices appServices;

        public NetworkingClientProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public Object get() {
            ExternalNetworkingService networkingClient = ((NetworkDependenciesImpl) appServices.getNetworkDependencies()).getExternalNetworkingService();
            Objects.requireNonNull(networkingClient, "Cannot return null from a non-@Nullable component method");
            return networkingClient;
        }
    }
}
