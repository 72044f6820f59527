/*
 * Wires billing objects together on top of an AppServices instance and hands them out through the
 * component getters. The constructor runs initialize once, and initialize builds every Provider
 * field in dependency order. Each factory takes the providers assigned before it. Most factories
 * are wrapped in DoubleCheck, so their first get result is cached and shared by every later
 * consumer. A few bare factories and the nested AppServices adapters are not cached and are asked
 * again on each get. Most getters just delegate to these providers. getPaidUserRepository instead
 * builds a fresh LoadProductsTask on each call, from cached repositories and values read from
 * AppServices.
 */
package billing.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics3.Analytics;

import app.billing.HistoryRepositoryFactory;
import app.billing.ProductRepository;
import app.billing.DataSourceFactory;
import app.billing.ProductRepositoryImpl;
import app.billing.PurchaseRepository;
import app.billing.NetworkServiceFactory;
import app.billing.PurchaseRepositoryImpl;
import app.billing.PurchaseUseCase;
import app.billing.VerificationRepositoryImpl;
import app.billing.purchase.ApiClientFactory;
import app.billing.purchase.BillingConnection;
import app.billing.purchase.BillingManagerFactory;
import app.billing.purchase.BillingPreferences;
import app.billing.purchase.BillingPreferencesImpl;
import app.billing.purchase.DeviceSessionFactory;
import app.billing.purchase.LoadProductsTask;
import app.billing.purchase.PaidUserImpl;
import app.billing.purchase.PreferencesStore;
import app.billing.purchase.PreferencesStoreFactory;
import app.billing.purchase.PurchaseCoordinator;
import app.billing.purchase.PurchaseGuard;
import app.billing.purchase.PurchaseHistoryFactory;
import app.billing.purchase.PurchaseNotifier;
import app.billing.purchase.PurchaseProcessor;
import app.billing.purchase.PaidUserRestore;
import app.billing.purchase.ServiceConnectionImpl;
import app.billing.purchase.SessionManagerFactory;
import app.billing.purchase.SettingsStoreFactory;
import app.billing.purchase.SingletonFactory;
import app.billing.verification.PurchaseDao;
import app.billing2.ReceiptVerificationApi;
import app.info.EnvironmentInfo;
import app.services2.AppServices;
import app.services2.FelisComponent;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import com.ixtenix.felis.billing.core.database.BillingDatabase;
import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;

import kotlinx.coroutines.CoroutineScope;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;

import networking.JsonSerializer;

import retrofit2.Retrofit;
import app.appstate.ApplicationState;

public final class BillingComponentImpl extends BillingComponent {

    /**
     * Kept after construction because getPaidUserRepository and getApplicationState read
     * AppServices directly rather than through a provider.
     */
    public final AppServices appServices;

    /**
     * Supplies the JsonSerializer from AppServices, null-checked on each get. It feeds the
     * history, billing manager, purchase history and verification factories.
     */
    public Provider<JsonSerializer> configProvider;

    /**
     * Supplies the background scope from AppServices on each get, with no null check. It feeds
     * DeviceSessionFactory and ApiClientFactory.
     */
    public Provider<CoroutineScope> clientProvider;

    public Provider<Analytics> apiProvider;

    /**
     * Holds the unwrapped DeviceSessionFactory, so each get here goes straight to that factory;
     * queryParamsProvider holds the cached form of the same factory.
     */
    public Provider<ServiceConnectionImpl> sessionProvider;

    /**
     * Cached DeviceSessionFactory: the first get result is kept, and getServiceConnection and four
     * repository and manager factories all receive that one instance.
     */
    public Provider<PurchaseCoordinator> queryParamsProvider;

    public Provider<Context> contextProvider;

    /**
     * Cached, so every DAO obtained through purchaseProvider comes from one BillingDatabase.
     */
    public Provider<BillingDatabase> databaseProvider;

    /**
     * Not cached itself: each get asks BillingDaoProvider again, but always against the single
     * database held by databaseProvider.
     */
    public Provider<PurchaseDao> purchaseProvider;

    /**
     * One of two separately cached SharedPreferences providers. This one comes from
     * PaidUserPreferencesProvider and serves the settings store, session manager and preferences
     * store. historyPreferencesProvider comes from SharedPreferencesProvider and serves only the
     * history repository.
     */
    public Provider<SharedPreferences> preferencesProvider;

    /**
     * Supplies the main dispatcher from AppServices; only SessionManagerFactory uses it.
     */
    public Provider<CoroutineDispatcher> scopeProvider;

    public Provider<BillingPreferencesImpl> accountStoreProvider;

    public Provider<BillingPreferences> storeProvider;

    /**
     * Supplies the app scope from AppServices, uncached and not null-checked. It is shared by the
     * purchase repository, billing manager, session manager and verification factories, and
     * returned by getScope.
     */
    public Provider<CoroutineScope> apiClientProvider;

    public Provider<PurchaseRepositoryImpl> entitlementProvider;

    public Provider<PurchaseRepository> restoreProvider;

    /**
     * Supplies the IO dispatcher from AppServices, null-checked on each get. It is given to the
     * settings store, product, history and purchase history factories.
     */
    public Provider<CoroutineDispatcher> dispatcherProvider;

    public Provider<ProductRepositoryImpl> syncProvider;

    public Provider<ProductRepository> syncUseCaseProvider;

    public Provider<SharedPreferences> historyPreferencesProvider;

    public Provider<HistoryRepository> historyRepositoryProvider;

    public Provider<Config> configHolderProvider;

    public Provider<PurchaseNotifier> statusProvider;

    public Provider<PurchaseProcessor> repositoryProvider;

    /**
     * Never wrapped in DoubleCheck, so getRestoreHelper and SessionManagerFactory each receive
     * whatever a new PurchaseHistoryFactory.get call returns.
     */
    public Provider<PaidUserRestore> balanceProvider;

    public Provider<EnvironmentInfo> serviceProvider;

    public Provider<CoroutineDispatcher> ioScopeProvider;

    public Provider<PaidUserImpl> transactionProvider;

    public Provider<BillingConnection> transactionUseCaseProvider;

    public Provider<PurchaseGuard> receiptProvider;

    public Provider<PreferencesStore> receiptUseCaseProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<ReceiptVerificationApi> apiModuleProvider;

    public Provider<CommonQueryParamsProvider> queryProvider;

    public Provider<VerificationRepositoryImpl> billingProvider;

    public Provider<app.billing.PurchaseVerifier> billingUseCaseProvider;

    /**
     * Builds every provider before any getter can run, since the getters only read the fields that
     * initialize assigns.
     */
    public BillingComponentImpl(AppServices appServices) {
        this.appServices = appServices;
        initialize(appServices);
    }

    /**
     * Order matters here: each factory is handed the provider fields as they stand at that moment,
     * so a field assigned further down would be passed as null. Keep any new binding below
     * everything it depends on.
     */
    private void initialize(AppServices appServices) {
        this.configProvider = new ConfigProviderFactory(appServices);
        this.clientProvider = new ServiceProviderFactory(appServices);
        this.apiProvider = new ApiProviderFactory(appServices);
        // A raw Provider local lets one factory fill two fields with different declared element
        // types, one bare and one DoubleCheck-wrapped. The same pattern repeats below.
        Provider deviceSessionFactoryProvider = new DeviceSessionFactory(
                clientProvider,
                apiProvider
        );
        this.sessionProvider = deviceSessionFactoryProvider;
        // The instanceof test keeps a provider that is already a DoubleCheck as it is, instead of
        // wrapping it a second time.
        this.queryParamsProvider = deviceSessionFactoryProvider instanceof DoubleCheck
                ? deviceSessionFactoryProvider
                : DoubleCheck.provider(deviceSessionFactoryProvider);
        this.contextProvider = new ContextProviderFactory(appServices);
        Provider billingDatabaseProvider = new BillingDatabaseProvider(contextProvider);
        this.databaseProvider = billingDatabaseProvider instanceof DoubleCheck
                ? billingDatabaseProvider
                : DoubleCheck.provider(billingDatabaseProvider);
        this.purchaseProvider = new BillingDaoProvider(databaseProvider);
        Provider paidUserPreferencesProvider = new PaidUserPreferencesProvider(
                contextProvider,
                SingletonFactory.Holder.INSTANCE
        );
        this.preferencesProvider = paidUserPreferencesProvider instanceof DoubleCheck
                ? paidUserPreferencesProvider
                : DoubleCheck.provider(paidUserPreferencesProvider);
        this.scopeProvider = new CoroutineScopeProviderFactory(appServices);
        this.dispatcherProvider = new DispatcherProviderFactory(appServices);
        Provider settingsStoreFactoryProvider = new SettingsStoreFactory(
                preferencesProvider,
                dispatcherProvider
        );
        this.accountStoreProvider = settingsStoreFactoryProvider;
        this.storeProvider = settingsStoreFactoryProvider instanceof DoubleCheck
                ? settingsStoreFactoryProvider
                : DoubleCheck.provider(settingsStoreFactoryProvider);
        this.apiClientProvider = new PreferencesProviderFactory(appServices);
        Provider purchaseRepositoryFactoryProvider = new NetworkServiceFactory(
                queryParamsProvider,
                purchaseProvider,
                storeProvider,
                apiProvider,
                apiClientProvider
        );
        this.entitlementProvider = purchaseRepositoryFactoryProvider;
        // restoreProvider is the single cached PurchaseRepository. It is shared by the product,
        // billing manager and session manager factories and by both getters that need a purchase
        // repository.
        this.restoreProvider = purchaseRepositoryFactoryProvider instanceof DoubleCheck
                ? purchaseRepositoryFactoryProvider
                : DoubleCheck.provider(purchaseRepositoryFactoryProvider);
        // The product repository takes the cached purchase repository, so it has to be built after
        // restoreProvider.
        Provider productRepositoryFactoryProvider = new DataSourceFactory(
                queryParamsProvider,
                restoreProvider,
                apiProvider,
                dispatcherProvider
        );
        this.syncProvider = productRepositoryFactoryProvider;
        this.syncUseCaseProvider = productRepositoryFactoryProvider instanceof DoubleCheck
                ? productRepositoryFactoryProvider
                : DoubleCheck.provider(productRepositoryFactoryProvider);
        Provider sharedPreferencesProvider = new SharedPreferencesProvider(contextProvider);
        this.historyPreferencesProvider = sharedPreferencesProvider instanceof DoubleCheck
                ? sharedPreferencesProvider
                : DoubleCheck.provider(sharedPreferencesProvider);
        Provider historyRepositoryFactoryProvider = new HistoryRepositoryFactory(
                configProvider,
                queryParamsProvider,
                historyPreferencesProvider,
                dispatcherProvider
        );
        this.historyRepositoryProvider = historyRepositoryFactoryProvider instanceof DoubleCheck
                ? historyRepositoryFactoryProvider
                : DoubleCheck.provider(historyRepositoryFactoryProvider);
        // Config is neither cached nor reused between calls; each get reads it from AppServices
        // and null-checks it.
        this.configHolderProvider = new ConfigHolderFactory(appServices);
        Provider deviceSessionsFactoryProvider = new ApiClientFactory(clientProvider);
        this.statusProvider = deviceSessionsFactoryProvider instanceof DoubleCheck
                ? deviceSessionsFactoryProvider
                : DoubleCheck.provider(deviceSessionsFactoryProvider);
        // The billing manager draws on nine providers, all assigned above. Its result is cached in
        // repositoryProvider and returned by getBillingStorage.
        Provider billingManagerFactoryProvider = new BillingManagerFactory(
                contextProvider,
                configHolderProvider,
                syncUseCaseProvider,
                restoreProvider,
                historyRepositoryProvider,
                statusProvider,
                configProvider,
                queryParamsProvider,
                apiClientProvider
        );
        this.repositoryProvider = billingManagerFactoryProvider instanceof DoubleCheck
                ? billingManagerFactoryProvider
                : DoubleCheck.provider(billingManagerFactoryProvider);
        Provider purchaseHistoryFactoryProvider = new PurchaseHistoryFactory(
                contextProvider,
                configHolderProvider,
                configProvider,
                historyRepositoryProvider,
                storeProvider,
                dispatcherProvider
        );
        this.balanceProvider = purchaseHistoryFactoryProvider;
        // EnvironmentInfo is passed through without a null check, unlike most of the AppServices
        // adapters.
        this.serviceProvider = new CommonClientProviderFactory(appServices);
        this.ioScopeProvider = new IoScopeProviderFactory(appServices);
        // SessionManagerFactory combines cached dependencies with the uncached balanceProvider,
        // apiClientProvider and scopeProvider. Its own result is cached in
        // transactionUseCaseProvider for getPaidUser.
        Provider sessionManagerFactoryProvider = new SessionManagerFactory(
                statusProvider,
                configHolderProvider,
                restoreProvider,
                balanceProvider,
                preferencesProvider,
                serviceProvider,
                apiClientProvider,
                scopeProvider
        );
        this.transactionProvider = sessionManagerFactoryProvider;
        this.transactionUseCaseProvider = sessionManagerFactoryProvider instanceof DoubleCheck
                ? sessionManagerFactoryProvider
                : DoubleCheck.provider(sessionManagerFactoryProvider);
        Provider preferencesStoreFactoryProvider = new PreferencesStoreFactory(
                statusProvider,
                preferencesProvider
        );
        this.receiptProvider = preferencesStoreFactoryProvider;
        this.receiptUseCaseProvider = preferencesStoreFactoryProvider instanceof DoubleCheck
                ? preferencesStoreFactoryProvider
                : DoubleCheck.provider(preferencesStoreFactoryProvider);
        // Retrofit comes from AppServices, and RetrofitFactory turns it into the
        // ReceiptVerificationApi. apiModuleProvider is not cached, so each get calls
        // Retrofit.create again.
        this.retrofitProvider = new RetrofitProviderFactory(appServices);
        this.apiModuleProvider = new RetrofitFactory(retrofitProvider);
        this.queryProvider = new QueryParamsProviderFactory(appServices);
        // The verification use case needs the JsonSerializer, the verification API, common query
        // params, environment info and the app scope. It is cached in billingUseCaseProvider.
        Provider purchaseUseCaseProvider = new PurchaseUseCase(
                configProvider,
                apiModuleProvider,
                queryProvider,
                serviceProvider,
                apiClientProvider
        );
        this.billingProvider = purchaseUseCaseProvider;
        this.billingUseCaseProvider = purchaseUseCaseProvider instanceof DoubleCheck
                ? purchaseUseCaseProvider
                : DoubleCheck.provider(purchaseUseCaseProvider);
    }

    @Override
    public LoadProductsTask getPaidUserRepository() {
        // Builds a new task on every call. The purchase and product repositories come from cached
        // providers, so every task shares them. The connectivity observer, application state and
        // analytics throw NullPointerException with the message shown if AppServices returns null;
        // the background scope is passed on unchecked.
        return new LoadProductsTask(
                appServices.getBackgroundScope(),
                restoreProvider.get(),
                syncUseCaseProvider.get(),
                Objects.requireNonNull(appServices.getConnectivityObserver(), "Cannot return null from a non-@Nullable component method"),
                Objects.requireNonNull(appServices.getApplicationState(), "Cannot return null from a non-@Nullable component method"),
                Objects.requireNonNull(appServices.getAnalytics(), "Cannot return null from a non-@Nullable component method")
        );
    }

    @Override
    public PurchaseProcessor getBillingStorage() {
        // Returns the cached billing manager built by BillingManagerFactory.
        return repositoryProvider.get();
    }

    @Override
    public ApplicationState getApplicationState() {
        // Read straight from AppServices with no null check, unlike the same value inside
        // getPaidUserRepository.
        return appServices.getApplicationState();
    }

    @Override
    public CoroutineScope getScope() {
        // Returns the app scope from AppServices, not the background scope, and nothing is cached.
        return apiClientProvider.get();
    }

    @Override
    public PurchaseCoordinator getServiceConnection() {
        // Returns the cached DeviceSessionFactory result, the same instance the repository
        // factories received.
        return queryParamsProvider.get();
    }

    @Override
    public Analytics getAnalytics() {
        // Uncached: each call re-reads analytics from AppServices and throws if it is null.
        return apiProvider.get();
    }

    @Override
    public ProductRepository getProductRepository() {
        return syncUseCaseProvider.get();
    }

    @Override
    public PurchaseRepository getPurchaseRepository() {
        return restoreProvider.get();
    }

    @Override
    public HistoryRepository getHistoryRepository() {
        return historyRepositoryProvider.get();
    }

    @Override
    public PurchaseNotifier getPurchaseNotifier() {
        return statusProvider.get();
    }

    @Override
    public BillingConnection getPaidUser() {
        // Returns the cached SessionManagerFactory result.
        return transactionUseCaseProvider.get();
    }

    @Override
    public PaidUserRestore getRestoreHelper() {
        // Uncached: each call runs PurchaseHistoryFactory.get again.
        return balanceProvider.get();
    }

    @Override
    public BillingPreferences getPreferences() {
        return storeProvider.get();
    }

    @Override
    public PreferencesStore getPurchaseGuard() {
        // Returns the cached PreferencesStoreFactory result, built from the purchase notifier and
        // the paid-user SharedPreferences.
        return receiptUseCaseProvider.get();
    }

    /**
     * Each adapter below reads one AppServices getter on every get and keeps nothing between
     * calls. Most add a null check that throws NullPointerException with the message shown.
     */
    public static final class ConfigProviderFactory implements Provider<JsonSerializer> {

        public final AppServices component;

        public ConfigProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public JsonSerializer get() {
            return Objects.requireNonNull(component.getJsonParser(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class ServiceProviderFactory implements Provider<CoroutineScope> {

        public final AppServices component;

        public ServiceProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CoroutineScope get() {
            // No null check, so a null background scope is passed on as null.
            return component.getBackgroundScope();
        }
    }

    public static final class ApiProviderFactory implements Provider<Analytics> {

        public final AppServices component;

        public ApiProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public Analytics get() {
            return Objects.requireNonNull(component.getAnalytics(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class ContextProviderFactory implements Provider<Context> {

        public final AppServices component;

        public ContextProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public Context get() {
            // Casts to FelisComponent, so get throws ClassCastException when the AppServices given
            // is not one; the constructor accepts any AppServices.
            return Objects.requireNonNull(((FelisComponent) component).getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class CoroutineScopeProviderFactory implements Provider<CoroutineDispatcher> {

        public final AppServices component;

        public CoroutineScopeProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CoroutineDispatcher get() {
            // Supplies the main dispatcher, null-checked.
            return Objects.requireNonNull(component.getMainDispatcher(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class PreferencesProviderFactory implements Provider<CoroutineScope> {

        public final AppServices component;

        public PreferencesProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CoroutineScope get() {
            // Supplies the app scope, with no null check.
            return component.getAppScope();
        }
    }

    public static final class DispatcherProviderFactory implements Provider<CoroutineDispatcher> {

        public final AppServices component;

        public DispatcherProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CoroutineDispatcher get() {
            // Supplies the IO dispatcher, null-checked.
            return Objects.requireNonNull(component.getIoDispatcher(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class ConfigHolderFactory implements Provider<Config> {

        public final AppServices component;

        public ConfigHolderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public Config get() {
            return Objects.requireNonNull(component.getConfig(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class CommonClientProviderFactory implements Provider<EnvironmentInfo> {

        public final AppServices component;

        public CommonClientProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public EnvironmentInfo get() {
            // Passed through without a null check.
            return component.getEnvironmentInfo();
        }
    }

    public static final class IoScopeProviderFactory implements Provider<CoroutineDispatcher> {

        public final AppServices component;

        public IoScopeProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CoroutineDispatcher get() {
            // Supplies the default dispatcher, null-checked.
            return Objects.requireNonNull(component.getDefaultDispatcher(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class RetrofitProviderFactory implements Provider<Retrofit> {

        public final AppServices component;

        public RetrofitProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public Retrofit get() {
            return Objects.requireNonNull(component.getRetrofit(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class QueryParamsProviderFactory implements Provider<CommonQueryParamsProvider> {

        public final AppServices component;

        public QueryParamsProviderFactory(AppServices component) {
            this.component = component;
        }

        @Override
        public CommonQueryParamsProvider get() {
            return Objects.requireNonNull(component.getCommonQueryParamsProvider(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
