/*
 * Implements the Billing API as an abstract base whose subclasses supply the store-specific calls
 * (connection, product details, billing flow, confirmation, purchase loading). load must run
 * first: it takes every collaborator from one shared BillingComponent and registers this instance,
 * through small ref adapters, as the callback target of the repositories and the purchase
 * processor. A purchase marks itself pending, arms a 60 s timeout and runs the subclass billing
 * flow inside the service connection. Any failure goes through onPurchaseError, which clears the
 * pending state, notifies listeners, tracks the failure and hides the progress dialog. Every app
 * resume reloads products once an earlier load has finished.
 */
package app.billing.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.billing.ProductRepository
import app.billing.PurchaseRepository
import app.dispatch.HostActivity
import app.services2.AppServices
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
import felis.billing.purchase.PurchaseHistoryRecord
import navigation.getNavigation
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.verification.ProcessorState
import app.activity.ContinuationResultCallback
import app.activity.LifecycleActivityHolder
import analytics.Analytics
import app.support.addSynchronized
import app.support.removeSynchronized
import app.support.whenOwnerAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException

abstract class BillingCore : Billing {

    /**
     * Every lateinit field below is assigned only in load, so calling purchase, queryProducts or
     * consume before load throws UninitializedPropertyAccessException.
     */
    protected lateinit var component: BillingComponent
    private lateinit var applicationState: ApplicationState
    internal lateinit var scope: CoroutineScope
    private lateinit var serviceConnection: PurchaseCoordinator
    internal lateinit var analytics: Analytics
    internal lateinit var productRepository: ProductRepository
    internal lateinit var purchaseRepository: PurchaseRepository
    private lateinit var historyRepository: HistoryRepository
    /**
     * Stops showProgressDialog from navigating twice; showProgressDialog sets it and
     * hideProgressDialog recomputes it.
     */
    private var progressDialogShown = false
    private lateinit var purchaseProcessor: PurchaseProcessor
    private lateinit var purchaseNotifier: PurchaseNotifier
    private lateinit var paidUser: BillingConnection
    private lateinit var restoreHelper: PaidUserRestore
    internal lateinit var preferences: BillingPreferences
    private lateinit var purchaseGuard: PreferencesStore

    private val available = true
    /**
     * Set just before launchBillingFlow runs; cleared by handleIntent or by a failed purchase
     * coroutine.
     */
    private var purchaseInProgress = false
    /**
     * Becomes true only after a successful queryProducts; invalidateProducts checks it so a resume
     * before the first successful load does nothing.
     */
    private var productsLoaded = false
    /**
     * Set to true by purchase and back to false by onPurchaseError; atomic because the timeout
     * runs on the main handler while other code runs in coroutines.
     */
    internal var purchasePending = AtomicBoolean(false)
    /**
     * Non-null while a product load runs; queryProducts returns at once in that case, so
     * overlapping calls are dropped, not queued.
     */
    private var loadProductsTask: LoadProductsTask? = null
    /**
     * The timeout posted for the current purchase; onPurchaseError cancels it and drops the
     * reference.
     */
    internal var pendingTimeout: TimeoutRunnable? = null

    /**
     * Created on first use; it posts purchase timeouts on the main thread.
     */
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var currentActivityHolder: LifecycleActivityHolder? = null

    /**
     * The default openSubscriptionCenter2 throws, and that exception is raised inside the launched
     * coroutine, not to the caller of this method.
     */
    final override fun openSubscriptionCenter(activity: Activity, productId: String?) {
        scope.launch {
            openSubscriptionCenter2(activity, productId)
        }
    }

    open fun openSubscriptionCenter2(activity: Activity, productId: String?) {
        throw IllegalStateException("Current billing implementation does not support opening subscription center")
    }

    /**
     * Only onResume does anything; the observer watches the application-wide lifecycle it is added
     * to in load.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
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

        // The component is created once and kept in BillingComponent.instance, so later
        // BillingCore instances reuse the same collaborators.
        if (!BillingComponent.isInitialized()) {
            BillingComponent.instance = BillingComponentImpl(AppServices.instance)
        }
        component = BillingComponent.instance

        applicationState = component.applicationState
        scope = component.scope
        serviceConnection = component.serviceConnection
        analytics = component.analytics
        productRepository = component.productRepository
        purchaseRepository = component.purchaseRepository
        historyRepository = component.historyRepository
        purchaseProcessor = component.billingStorage
        purchaseNotifier = component.purchaseNotifier
        paidUser = component.paidUser
        restoreHelper = component.restoreHelper
        preferences = component.preferences
        purchaseGuard = component.purchaseGuard

        // Registers this instance, wrapped in ref adapters, as the callback target for purchase
        // updates, product details, purchase history, confirmation and verification.
        purchaseRepository.addUpdateListener(LoadPurchasesRef(this))

        productRepository.setDataSource(LoadProductDetailsRef(this))

        historyRepository.historyCallback = LoadPurchaseHistoryRef(this)

        purchaseProcessor.init(
            ConfirmPurchaseRef(this),
            VerifyPurchaseRef(this),
        )

        // The subclass hook runs after every field and callback is set, but before the service
        // update listener and the lifecycle observer are registered.
        onBillingLoad(arg)

        serviceConnection.registerUpdateListener(ListenerAdapter(this))
        applicationState.lifecycle.addObserver(lifecycleObserver)

        AppLogger.log("BillingCore", "load end")
    }

    override fun bindActivity(activity: HostActivity) {
        // The holder is replaced only for a different activity; the old holder is cleared first,
        // so a rebind with the same activity keeps the current holder.
        if (currentActivityHolder?.getActivity() != activity) {
            currentActivityHolder?.clearActivity()
            currentActivityHolder = LifecycleActivityHolder(activity)
        }
    }

    fun getCurrentActivity(): FragmentActivity? = currentActivityHolder?.getActivity()

    open fun onBillingLoad(context: Context) {
    }

    override fun handleIntent(intent: Intent) {
        purchaseInProgress = false
    }

    override fun isAvailable() = available

    /**
     * For example, if two calls arrive while the first load is still running, the second finds
     * loadProductsTask set and returns without loading.
     */
    final override fun queryProducts(products: List<InAppProduct>) {
        scope.launch {
            if (loadProductsTask != null) {
                return@launch
            }

            runCatching {
                val task = component.paidUserRepository
                loadProductsTask = task
                task.execute(products)
            }.onSuccess { loaded ->
                loadProductsTask = null
                productsLoaded = true

                purchaseNotifier.loadedProducts(loaded)
                purchaseProcessor.startIfNeeded()
            }.onFailure {
                // On failure productsLoaded is left unchanged.
                loadProductsTask = null
            }
        }
    }

    // Reloads the products only if an earlier load has completed
    private suspend fun invalidateProducts() {
        if (productsLoaded) {
            // The flag is cleared before reloading, so another resume during the reload does not
            // start a second one.
            productsLoaded = false
            queryProducts(productRepository.getProducts())
        }
    }

    final override fun purchase(
        activity: Activity,
        product: InAppProduct,
        userData: String?,
    ): Boolean {
        // A false result means the notifier refused the product as the pending purchase; then no
        // timeout is armed, no flow starts and the caller gets false.
        if (!purchaseNotifier.setPendingPurchase(product)) {
            return false
        }

        purchasePending.set(true)
        // If nothing cancels it within 60 000 ms, TimeoutRunnable runs on the main thread for this
        // product id.
        pendingTimeout = TimeoutRunnable(this, purchaseNotifier, product.id).also {
            mainHandler.postDelayed(it, PURCHASE_TIMEOUT_MILLIS)
        }

        scope.launch {
            // userData is stored under the product id before the flow starts; onPurchaseError
            // clears it.
            preferences.savePurchase(product.id, userData)

            runCatching {
                serviceConnection.runSuspending {
                    // The subclass callback is bridged to suspension through
                    // ContinuationResultCallback; exceptions thrown while starting the flow go to
                    // the same continuation, so they also end in onFailure.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        try {
                            purchaseInProgress = true
                            showProgressDialog()

                            launchBillingFlow(
                                activity,
                                product,
                                ContinuationResultCallback(continuation),
                            )
                        } catch (t: Throwable) {
                            continuation.resumeWithException(t)
                        }
                    }
                }
            }.onFailure { t ->
                purchaseInProgress = false
                // Every failure, synchronous or reported later, is wrapped in Result.Error and
                // handled through onPurchaseError.
                onPurchaseError(Result.Error(t))
            }
        }

        // true means only that the flow was scheduled, not that the purchase succeeded.
        return true
    }

    private fun showProgressDialog() {
        if (progressDialogShown) {
            return
        }

        // With no bound activity no dialog is shown and the flag stays false, so a later call can
        // try again.
        val activity = getCurrentActivity() ?: return
        progressDialogShown = true

        getNavigation(activity).navigateToRoute(Destination.ProgressDialog)
    }

    internal suspend fun hideProgressDialog(): Unit = withContext(Dispatchers.Main) {
        if (!progressDialogShown) {
            return@withContext
        }

        // Navigation is only touched once the activity is resumed
        getCurrentActivity()?.whenOwnerAtLeast(Lifecycle.State.RESUMED)

        // The flag becomes false only when a current activity's navigation can go back; with no
        // activity it stays true.
        progressDialogShown = getCurrentActivity()
            ?.let { getNavigation(it) }
            ?.canGoBack() != true
    }

    final override fun addProductsListener(listener: Billing.ProductsListener) {
        // Products listeners are kept in the notifier's pendingPurchases collection, which is
        // changed only under synchronization.
        purchaseNotifier.pendingPurchases.addSynchronized(listener)
    }

    final override fun removeProductsListener(listener: Billing.ProductsListener) {
        purchaseNotifier.pendingPurchases.removeSynchronized(listener)
    }

    final override fun addPurchaseListener(listener: Billing.PurchaseListener) {
        purchaseNotifier.addListener(listener)
    }

    override fun removePurchaseListener(listener: Billing.PurchaseListener) {
        purchaseNotifier.purchaseListeners.removeSynchronized(listener)
    }

    final override fun consume(product: InAppProduct) {
        scope.launch {
            runCatching {
                // A missing completed purchase throws MissingPurchaseException, which runCatching
                // captures, so no state changes and no event is tracked.
                val purchase =
                    purchaseRepository.getLastCompletedPurchase(product.id)
                        ?: throw MissingPurchaseException()
                // The purchase is marked ConfirmedByConsumer before IapProvideEvent is tracked
                // with its transaction id.
                purchaseRepository.updatePurchaseState(
                    purchase.id,
                    ProcessorState.ConfirmedByConsumer,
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

    /**
     * Follows paidUser.isReady directly.
     */
    override fun isPaidUser(): Boolean = paidUser.isReady

    final override fun addAvailabilityListener(listener: Billing.AvailabilityListener) {
        paidUser.addListener(listener)
    }

    final override fun removeAvailabilityListener(listener: Billing.AvailabilityListener) {
        paidUser.removeListener(listener)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        iData: Intent?,
    ) {
    }

    /**
     * The default always reports success immediately, with no check of the purchase.
     */
    open fun verifyPurchase(
        productDetails: InAppProductDetails,
        purchase: InAppPurchase,
        userData: String?,
        listener: ResultCallback2<Purchase.PurchaseVerificationData>,
    ) {
        listener.onSuccess(PurchaseVerificationDataImpl(true))
    }

    /**
     * The default reports an empty history at once.
     */
    open fun loadPurchaseHistoryRecords(listener: ResultCallback2<List<PurchaseHistoryRecord>>) {
        listener.onSuccess(emptyList())
    }

    private fun onAppResume() {
        scope.launch {
            invalidateProducts()
        }
    }

    /**
     * The pending flag and timeout are cleared at once on the caller's thread; notification,
     * cleanup and tracking follow in a coroutine.
     */
    fun onPurchaseError(failReason: Result) {
        purchasePending.set(false)
        pendingTimeout?.cancelTimeout(mainHandler, null)
        pendingTimeout = null
        scope.launch {
            val currentPending = purchaseNotifier.pendingPurchaseId
            if (currentPending != null) {
                // When the pending id no longer resolves to a product, listeners are not notified,
                // but the stored data is still cleared and the failure still tracked.
                val product = productRepository.getProduct(currentPending)

                if (product != null) {
                    purchaseNotifier.notifyPurchaseFailed(product, failReason)
                }

                preferences.clearPurchase(currentPending)
                analytics.track(IapBuyFailedEvent(currentPending, failReason, failReason.message))
            }
            purchaseNotifier.updatePendingProduct(null)
            // Only for Result.Idle are the purchases refreshed against the current product list;
            // errors from that refresh are swallowed.
            if (failReason is Result.Idle) {
                runCatching {
                    val products = productRepository.getProducts()
                    purchaseRepository.refreshPurchases(products)
                }
            }
            // The dialog is hidden last, after pending state and listeners are updated.
            hideProgressDialog()
        }
    }

    /**
     * Abstract operations each store implementation provides; results come back through the given
     * callbacks.
     */
    abstract fun startConnection(callback: PurchaseCallback)

    abstract fun loadProductDetails(
        products: List<InAppProduct>,
        callback: ResultCallback2<List<InAppProductDetails>>,
    )

    abstract fun confirmPurchase(
        product: InAppProduct,
        purchase: InAppPurchase,
        callback: ResultCallback2<Unit>,
    )

    abstract fun launchBillingFlow(
        activity: Activity,
        product: InAppProduct,
        resultListener: ResultCallback2<Unit>,
    )

    abstract fun loadPurchases(
        purchases: List<InAppPurchase>,
        callback: ResultCallback2<List<InAppPurchase>>,
    )

    private companion object {
        const val PURCHASE_TIMEOUT_MILLIS = 60_000L
    }
}
