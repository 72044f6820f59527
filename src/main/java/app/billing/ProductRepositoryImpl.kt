/*
 * Keeps the latest requested products and their fetched details in two shared lists;
 * loadProductDetails fills them and the id lookups read them. setDataSource must be called before
 * loading, because the data source is what turns products into details. A load asks the data
 * source through the purchase coordinator, merges each detail with any non-consumed purchase, and
 * logs timing and outcome to analytics. Lookups switch to the default dispatcher and search under
 * the lists' synchronized helpers.
 */
package app.billing

import android.os.SystemClock
import app.activity.ContinuationResultCallback
import app.billing.purchase.BillingException
import app.billing.purchase.PurchaseCoordinator
import app.billing.purchase.ResultCallback2
import app.support.findSynchronized
import app.support.replaceAllSynchronized
import analytics.Analytics
import billing.mapping.ApiPurchaseMapper
import billing3.ProductDetails
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import iap.IapProductsEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

public class ProductRepositoryImpl(
    serviceConnection: PurchaseCoordinator,
    purchaseRepository: PurchaseRepository,
    analytics: Analytics,
    defaultDispatcher: CoroutineDispatcher
) : ProductRepository {
    private val defaultDispatcher: CoroutineDispatcher;
    /**
     * Reading this lateinit before setDataSource throws; the load below catches that and reports
     * it as a failed fetch.
     */
    private lateinit var dataSource: Function2<List<InAppProduct>, ResultCallback2<List<InAppProductDetails>>, Unit>;
    private val analytics: Analytics;
    private val purchaseRepository: PurchaseRepository;
    private val serviceConnection: PurchaseCoordinator;

    public val products: ArrayList<InAppProduct> = ArrayList<InAppProduct>();
    public val productDetails: ArrayList<InAppProductDetails>;

    init {
        this.serviceConnection = serviceConnection;
        this.purchaseRepository = purchaseRepository;
        this.analytics = analytics;
        this.defaultDispatcher = defaultDispatcher;
        this.productDetails = ArrayList();
    }

    public override fun setDataSource(dataSource: Function2<List<InAppProduct>, ResultCallback2<List<InAppProductDetails>>, Unit>) {
        this.dataSource = dataSource;
    }

    @Suppress("UNCHECKED_CAST")
    public override suspend fun getProductDetails(productId: String): InAppProductDetails? {
        return withContext(defaultDispatcher) {
            // StreamWriter in mode 0 acts as a predicate comparing a detail's id to productId, so
            // the first match or null is returned.
            productDetails.findSynchronized(StreamWriter(productId, 0) as (InAppProductDetails) -> Boolean)
        };
    }

    public override suspend fun loadProductDetails(products: List<InAppProduct>): List<ProductDetails> {
        return withContext(defaultDispatcher) {
            val startTime = SystemClock.elapsedRealtime();
            // The product list is replaced before the fetch, so it holds the requested products
            // even if the fetch later fails.
            this@ProductRepositoryImpl.products.replaceAllSynchronized(products);
            try {
                serviceConnection.runSuspending {
                    // Suspends until the continuation wrapped by the callback is resumed, or
                    // resumes at once with a failure if invoking the data source throws.
                    val details = suspendCancellableCoroutine<List<InAppProductDetails>> { continuation ->
                        val callback = ContinuationResultCallback(continuation)
                        try {
                            dataSource.invoke(products, callback)
                        } catch (e: Throwable) {
                            continuation.resumeWith(Result.failure(e))
                        }
                    };
                    productDetails.replaceAllSynchronized(details);
                    val purchases = purchaseRepository.getNonConsumedPurchases(products);
                    // Details with no entry in the purchases map are mapped with a null purchase.
                    val result = details.map { ApiPurchaseMapper.toProductDetails(it, purchases[it.id]) };
                    // The duration comes from the monotonic elapsedRealtime clock, so a start of
                    // 1000 and an end of 1250 logs 250 ms.
                    analytics.logEvent(IapProductsEvent(SystemClock.elapsedRealtime() - startTime, true, null, 1));
                    result
                }
            } catch (e: Exception) {
                // Unreported failures are rethrown without an analytics event
                if (e !is BillingException.Unreported) {
                    analytics.logEvent(IapProductsEvent(SystemClock.elapsedRealtime() - startTime, false, e.message, 1));
                }
                // Rethrown after logging, so callers still see the original exception.
                throw e;
            }
        };
    }

    public override suspend fun getProducts(): List<InAppProduct> {
        // Returns a copy, so later loads do not change the list a caller already holds.
        return ArrayList(products);
    }

    @Suppress("UNCHECKED_CAST")
    public override suspend fun getProduct(productId: String): InAppProduct? {
        return withContext(defaultDispatcher) {
            products.findSynchronized { it.id == productId }
        };
    }
}
