/*
 * Loads product details for a list of in-app products and keeps retrying until one attempt
 * succeeds. execute runs a first load, and if that throws, the task starts observing the app
 * lifecycle. After that, each later resume, or network availability after a pause, starts another
 * load. Only a successful load completes the deferred that execute awaits, and that same load
 * unregisters both observers.
 */
package app.billing.purchase

import android.os.SystemClock
import analytics.Analytics
import app.appstate.ApplicationState
import app.billing.ProductRepository
import app.billing.PurchaseRepository
import billing3.ProductDetails
import app.provider2.LoggerHolder
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import iap.IapProvideEvent
import iap.IapQueryEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadProductsTask(
    private val scope: CoroutineScope,
    private val purchaseRepository: PurchaseRepository,
    private val productRepository: ProductRepository,
    private val connectivityObserver: ConnectivityObserver,
    private val applicationState: ApplicationState,
    private val analytics: Analytics,
) : DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Assigned by execute before any load runs. The retry callbacks read it too, and they can only
     * fire after execute has registered the observer.
     */
    private lateinit var products: List<InAppProduct>
    /**
     * Stops loads from overlapping: a load started while another is running returns at once. The
     * finally block resets the flag whether the attempt succeeds or throws.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Only a successful load completes this. Failed attempts leave it pending, so execute stays
     * suspended until a later retry succeeds.
     */
    private val result = CompletableDeferred<List<ProductDetails>>()
    /**
     * Adding an observer replays lifecycle events up to the current state, so a resumed app
     * delivers onResume right after the failed load. Skipping that first resume avoids an
     * immediate retry.
     */
    private var firstResume = true

    suspend fun execute(products: List<InAppProduct>): List<ProductDetails> {
        this.products = products
        val resultCatch = runCatching {
            load()
        }
        // on failure, observe the app lifecycle so loading is retried later
        if (resultCatch.isFailure && !result.isCancelled) {
            withContext(Dispatchers.Main) { applicationState.lifecycle.addObserver(this@LoadProductsTask) }
        }
        // If load returned early because another load was already running, nothing is registered
        // here, and this waits for that other load to complete the result.
        return result.await()
    }

    private suspend fun load() {
        if (!loading.compareAndSet(false, true))
            return

        LoggerHolder.logger().debug(BillingLog.marker, """Task loading products for "${products.map {"${it.id}/${it.type}"}}'""".trimIndent())

        analytics.track(IapQueryEvent())

        // Elapsed realtime measures the duration reported in both provide events. For example, a
        // start of 1000 ms and an end of 1350 ms reports 350.
        val requestStartTime = SystemClock.elapsedRealtime()
        try {
            // Purchases are refreshed before details are loaded. A throw from either step goes to
            // the catch, which reports the failure and rethrows it.
            purchaseRepository.refreshPurchases(products)

            val productDetails = productRepository.loadProductDetails(products)
            analytics.track(
                IapProvideEvent(
                    SystemClock.elapsedRealtime() - requestStartTime,
                    true,
                    null,
                )
            )
            LoggerHolder.logger().debug(BillingLog.marker, "task loading products success for: ${productDetails.map { it.id }}")
            // Unregistered after success, together with the lifecycle observer.
            connectivityObserver.removeListener(this)
            withContext(Dispatchers.Main) { applicationState.lifecycle.removeObserver(this@LoadProductsTask) }
            result.complete(productDetails)
        } catch (exception: Throwable) {
            LoggerHolder.logger().debug(BillingLog.marker, "task loading products failed", exception)
            analytics.track(
                IapProvideEvent(
                    SystemClock.elapsedRealtime() - requestStartTime,
                    false,
                    exception.message,
                )
            )
            // Rethrown so that execute sees the failure and registers for retries. The retry paths
            // swallow the exception with runCatching.
            throw exception
        } finally {
            loading.set(false)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Once the app is back in the foreground, network callbacks are dropped and the retry
        // comes from this resume instead.
        connectivityObserver.removeListener(this)
        if (!firstResume) {
            scope.launch {
                runCatching {
                    load()
                }
            }
        }
        firstResume = false
    }

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) {
        // While the app is in the background, a returning network connection triggers a retry
        // through onNetworkAvailable.
        connectivityObserver.addListener(this)
    }

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onNetworkAvailable() {
        scope.launch {
            runCatching {
                load()
            }
        }
    }

}
