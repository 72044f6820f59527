package app.billing.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.Lifecycle
import app.billing.ProductRepository
import app.billing.PurchaseRepository
import app.dispatch.HostActivity
import app.runtime.ServiceProviders
import app.appstate.ApplicationState
import billing3.Result
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import navigation.Destination
import errors.MissingPurchaseException
import iap.IapBuyFailedEvent
import iap.IapProvideEvent
import billing.core.di.BillingComponent
import billing.core.di.BillingComponentImpl
import logging.AppLogger
import felis.billing.purchase.InAppPurchase
import model.PurchaseHistoryRecord
import nav.navigationFor
import observer.LifecycleListener
import observer.LifecycleOwner
import status.PurchaseStatus
import support.ContinuationResultListener
import app.activity.LifecycleActivityHolder
import tracking.Analytics
import util.addSynchronized
import util.removeSynchronized
import util.whenOwnerAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException

abstract class BillingCore : Billing {

    protected lateinit var component: BillingComponent
    private lateinit var applicationState: ApplicationState
    private lateinit var scope: CoroutineScope
    private lateinit var serviceConnection: PurchaseCoordinator
    private lateinit var analytics: Analytics
    private lateinit var productRepository: ProductRepository
    private lateinit var purchaseRepository: PurchaseRepository
    private lateinit var historyRepository: HistoryRepository
    private var progressDialogShown = false
    private lateinit var purchaseProcessor: PurchaseProcessor
    private lateinit var purchaseNotifier: PurchaseNotifier
    private lateinit var paidUser: PaidUser
    private lateinit var restoreHelper: RestoreHelper
    private lateinit var preferences: BillingPreferences

    private val available = true
    private var purchaseInProgress = false
    private var productsLoaded = false
    private var purchasePending = AtomicBoolean(false)
    private var loadProductsTask: LoadProductsTask? = null
    protected var pendingTimeout: TimeoutRunnable? = null

    val mainHandler: Handler by lazy {
        ServiceProviders
            .instance()
            .handlerProvider
            .get()
    }

    private var currentActivityHolder: LifecycleActivityHolder? = null

    final override fun openSubscriptionCenter(activity: Activity, productId: String?) {
        scope.launch {
            launchSubscriptionCenter(activity, productId)
        }
    }

    open fun launchSubscriptionCenter(activity: Activity, productId: String?) {
        throw IllegalStateException("Current billing implementation does not support opening subscription center")
    }

    private val lifecycleObserver = object : LifecycleListener {
        override fun onCreate(owner: LifecycleOwner) {
        }

        override fun onStart(owner: LifecycleOwner) {
        }

        override fun onResume(owner: LifecycleOwner) {
            onAppResume()
        }

        override fun onPause(owner: LifecycleOwner) {
        }

        override fun onStop(owner: LifecycleOwner) {
        }

        override fun onDestroy(owner: LifecycleOwner) {
        }
    }

    override fun load(arg: Context) {
        AppLogger.log("BillingCore", "load start")
        arg.applicationContext

        if (BillingComponent.instance == null) {
            BillingComponent.instance = BillingComponentImpl(ServiceProviders.instance())
        }
        component = BillingComponent.get()

        applicationState = component.applicationState
        scope = component.scope
        serviceConnection = component.serviceConnection
        analytics = component.analytics
        productRepository = component.productRepository
        purchaseRepository = component.purchaseRepository
        historyRepository = component.historyRepository
        purchaseProcessor = component.purchaseProcessor
        purchaseNotifier = component.purchaseNotifier
        paidUser = component.paidUser
        restoreHelper = component.restoreHelper
        preferences = component.preferences

        purchaseRepository.addUpdateListener(PurchaseRepositoryListener(this))

        productRepository.setDataSource(ProductDataSource(this))

        historyRepository.setDataSource(HistoryDataSource(this))

        purchaseProcessor.init(
            PurchaseConfirmationProvider(this),
            PurchaseVerificationProvider(this),
        )

        onBillingLoad(arg)

        serviceConnection.registerUpdateListener(ServiceConnectionListener(this))
        applicationState.lifecycle.addObserver(lifecycleObserver)

        AppLogger.log("BillingCore", "load end")
    }

    override fun bindActivity(activity: HostActivity) {
        if (currentActivityHolder?.activity != activity) {
            currentActivityHolder?.clearActivity()
            currentActivityHolder = LifecycleActivityHolder(activity)
        }
    }

    fun getCurrentActivity(): HostActivity? = currentActivityHolder?.activity

    open fun onBillingLoad(context: Context) {
    }

    override fun handleIntent(intent: Intent) {
        purchaseInProgress = false
    }

    override fun isAvailable() = available

    final override fun loadProducts(products: List<InAppProduct>) {
        scope.launch {
            if (loadProductsTask != null) {
                return@launch
            }

            runCatching {
                val task = component.getProductsTask()
                loadProductsTask = task
                task.execute(products)
            }.onSuccess { loaded ->
                loadProductsTask = null
                productsLoaded = true

                purchaseNotifier.loadedProducts(loaded)
                purchaseProcessor.startIfNeeded()
            }.onFailure {
                loadProductsTask = null
            }
        }
    }

    // Reloads the products only if an earlier load has completed
    private suspend fun invalidateProducts() {
        if (productsLoaded) {
            productsLoaded = false
            loadProducts(productRepository.getProducts())
        }
    }

    final override fun purchase(
        activity: Activity,
        product: InAppProduct,
        userData: String?,
    ): Boolean {
        if (!purchaseNotifier.setPendingPurchase(product)) {
            return false
        }

        purchasePending.set(true)

        scope.launch {
            preferences.savePurchase(product.id, userData)

            runCatching {
                serviceConnection.runSuspending {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        try {
                            purchaseInProgress = true
                            showProgressDialog()

                            launchPurchaseFlow(
                                activity,
                                product,
                                ContinuationResultListener(continuation),
                            )
                        } catch (t: Throwable) {
                            continuation.resumeWithException(t)
                        }
                    }
                }
            }.onFailure { t ->
                purchaseInProgress = false
                onPurchaseError(Result.Error(t))
            }
        }

        return true
    }

    private fun showProgressDialog() {
        if (progressDialogShown) {
            return
        }

        val activity = getCurrentActivity() ?: return
        progressDialogShown = true

        activity.navigationFor().navigate(Destination.ProgressDialog)
    }

    private suspend fun hideProgressDialog() {
        if (!progressDialogShown) {
            return
        }

        // Navigation is only touched once the activity is resumed
        getCurrentActivity()?.whenOwnerAtLeast(Lifecycle.State.RESUMED)

        progressDialogShown = getCurrentActivity()
            ?.navigationFor()
            ?.canGoBack() != true
    }

    final override fun addProductsListener(listener: Billing.ProductsListener) {
        purchaseNotifier.pendingPurchases.addSynchronized(listener)
    }

    final override fun removeProductsListener(listener: Billing.ProductsListener) {
        purchaseNotifier.pendingPurchases.removeSynchronized(listener)
    }

    final override fun addPurchaseListener(listener: Billing.PurchaseListener) {
        purchaseNotifier.addPurchaseListener(listener)
    }

    override fun removePurchaseListener(listener: Billing.PurchaseListener) {
        purchaseNotifier.purchaseListeners.removeSynchronized(listener)
    }

    final override fun confirmPurchase(product: InAppProduct) {
        scope.launch {
            runCatching {
                val purchase =
                    purchaseRepository.getPurchase(product.id)
                        ?: throw MissingPurchaseException()
                purchaseRepository.updatePurchaseStatus(
                    purchase.id,
                    PurchaseStatus.ConfirmedByConsumer,
                )
                purchase
            }.onSuccess { purchase ->
                analytics.track(IapProvideEvent(product.id, purchase.transactionId))
            }
        }
    }

    override fun isSubscriptionCenterAvailable(): Boolean {
        return false
    }

    override fun isPaidUser(): Boolean = paidUser.isReady()

    final override fun addAvailabilityListener(listener: Billing.PaidUserListener) {
        paidUser.addListener(listener)
    }

    final override fun removeAvailabilityListener(listener: Billing.PaidUserListener) {
        paidUser.removeListener(listener)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        iData: Intent?,
    ) {
    }

    open fun verifyPurchase(
        productDetails: InAppProductDetails,
        purchase: InAppPurchase,
        userData: String?,
        listener: ResultListener<Purchase.PurchaseVerificationData>,
    ) {
        listener.onSuccess(PurchaseVerificationDataImpl(true))
    }

    open fun queryPurchaseHistory(listener: ResultListener<List<PurchaseHistoryRecord>>) {
        listener.onSuccess(emptyList())
    }

    private fun onAppResume() {
        scope.launch {
            invalidateProducts()
        }
    }

    fun onPurchaseError(failReason: Result) {
        purchasePending.set(false)
        pendingTimeout?.cancelTimeout(mainHandler, null)
        pendingTimeout = null
        scope.launch {
            val currentPending = purchaseNotifier.pendingProductId
            if (currentPending != null) {
                val product = productRepository.getProduct(currentPending)

                if (product != null) {
                    purchaseNotifier.notifyPurchaseFailed(product, failReason)
                }

                preferences.clearPurchase(currentPending)
                analytics.track(IapBuyFailedEvent(currentPending, failReason, failReason.message))
            }
            purchaseNotifier.updatePendingProduct(null)
            if (failReason is Result.Idle) {
                runCatching {
                    val products = productRepository.getProducts()
                    purchaseRepository.updatePurchases(products)
                }
            }
            hideProgressDialog()
        }
    }

    abstract fun startService(callback: PurchaseCallback)

    abstract fun fetchProductDetails(
        products: List<InAppProduct>,
        callback: ResultListener<List<InAppProductDetails>>,
    )

    abstract fun consumePurchase(
        product: InAppProduct,
        purchase: InAppPurchase,
        callback: ResultListener<Unit>,
    )

    abstract fun launchPurchaseFlow(
        activity: Activity,
        product: InAppProduct,
        resultListener: ResultListener<Unit>,
    )

    abstract fun queryPurchases(
        purchases: List<InAppPurchase>,
        callback: ResultListener<List<InAppPurchase>>,
    )
}
