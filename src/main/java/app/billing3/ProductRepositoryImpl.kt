/*
 * Looks up Play Billing product details through a lazily obtained BillingClient, on the injected
 * dispatcher, and keeps the last batch result as a cache. The batch method queries in-app and
 * subscription products separately, concatenates the results and replaces the cache with them. The
 * single-product method reads that cache first and queries billing only on a miss, without caching
 * what it finds. Failed queries end in a CodedException that carries the billing response code.
 */
package app.billing3

import analytics.Analytics
import android.os.SystemClock
import billing.reportDeveloperError
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import exceptions.CodedException
import iap.IapProvideEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult

class ProductRepositoryImpl(
    private val billingClient: dagger.Lazy<BillingClient>,
    private val analytics: Analytics,
    private val dispatcher: CoroutineDispatcher,
) : ProductRepository {

    /**
     * Every read and write holds this list's monitor, and the lock is never held across a
     * suspending billing call.
     */
    private val cachedProducts = mutableListOf<ProductDetails>()

    override suspend fun getProductDetails(product: InAppProduct): ProductDetails? =
        withContext(dispatcher) {
            // A cached entry with the same product id short-circuits the query; on a miss the
            // elvis falls through to a one-product billing request.
            return@withContext synchronized(cachedProducts) {
                cachedProducts.firstOrNull { it.productId == product.id }
            } ?: run {
                // Only the Subscription type maps to the "subs" product type; every other type is
                // queried as "inapp".
                val productType = when (product.type) {
                    InAppProductType.Subscription -> "subs"
                    else -> "inapp"
                }
                val productDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                productDetailsParams.setProductId(product.id)
                productDetailsParams.setProductType(productType)

                val queryParamsBuilder = QueryProductDetailsParams.newBuilder()
                queryParamsBuilder.setProductList(listOf(productDetailsParams.build()))
                val queryParams = queryParamsBuilder.build()

                // The billing callback completes the query; the coroutine suspends until then.
                val result: ProductDetailsResult = billingClient.get().queryProductDetails(queryParams)
                val billingResult = result.billingResult
                val responseCode = billingResult.responseCode
                // Response code 0 is BillingResponseCode.OK; any other code becomes an exception
                // carrying that code, not a null result.
                if (responseCode != 0) {
                    val errorMessage = buildString {
                        append("Error while retrieving details for product '${product.id}'")
                        append(" (debugMessage: ")
                        append(billingResult.debugMessage)
                        append(')')
                    }
                    throw CodedException(responseCode, errorMessage)
                }

                // Null when billing returns no details list or an empty one.
                result.productDetailsList?.firstOrNull()
            }
        }

    override suspend fun getProductDetails(products: List<InAppProduct>): List<ProductDetails> =
        withContext(dispatcher) {
            // In-app details come first, then subscription details: for A (in-app) and B
            // (subscription) the result is [A, B] whatever the input order. The cache is then
            // replaced wholesale, so products absent from this batch drop out of it. If either
            // query throws, the cache keeps its previous contents.
            return@withContext (
                queryInAppProducts(
                    products,
                ) + querySubscriptionProducts(products)
                ).also { productDetails ->
                    synchronized(cachedProducts) {
                        cachedProducts.clear()
                        cachedProducts.addAll(productDetails)
                    }
                }
        }

    private suspend fun queryInAppProducts(products: List<InAppProduct>): List<ProductDetails> {
        val filteredProducts = products.filter { it.type != InAppProductType.Subscription }
        return queryProductDetails(
            filteredProducts.map { it.id },
            "inapp",
        )
    }

    private suspend fun querySubscriptionProducts(products: List<InAppProduct>): List<ProductDetails> {
        // When subscriptions are unsupported, subscription products are left out of the result and
        // so out of the cache.
        val isSubscriptionsFeatureSupported = billingClient.get().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == 0
        return if (isSubscriptionsFeatureSupported) {
            val filteredProducts = products.filter { it.type == InAppProductType.Subscription }
            queryProductDetails(
                filteredProducts.map { it.id },
                "subs",
            )
        } else {
            emptyList()
        }
    }

    /**
     * Runs one billing query for all ids of a single product type and reports its duration and
     * outcome to analytics. An empty id list returns at once, with no query and no analytics
     * event.
     */
    suspend fun queryProductDetails(
        productIds: List<String>,
        productType: String,
    ): List<ProductDetails> {
        if (productIds.isEmpty()) return emptyList()

        // Elapsed realtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()

        val productList = productIds.map { productId ->
            val productParams = QueryProductDetailsParams.Product.newBuilder()
            productParams.setProductId(productId)
            productParams.setProductType(productType)
            productParams.build()
        }

        val queryParamsBuilder = QueryProductDetailsParams.newBuilder()
        queryParamsBuilder.setProductList(productList)
        val queryParams = queryParamsBuilder.build()

        val result = billingClient.get().queryProductDetails(queryParams)
        val billingResult = result.billingResult
        return if (billingResult.responseCode == 0) {
            analytics.track(
                IapProvideEvent(
                    SystemClock.elapsedRealtime() - start,
                    productType,
                    true,
                    null,
                ),
            )
            // A successful response with a null details list is treated as no products.
            result.productDetailsList ?: emptyList()
        } else {
            val errorLog = "Querying products failed (code: '${billingResult.responseCode}', message: '${billingResult.debugMessage}')"
            // On failure the error is reported twice, as a developer error and as a failed
            // IapProvideEvent, before the exception is thrown.
            analytics.reportDeveloperError("querySkuDetails", billingResult)
            analytics.track(
                IapProvideEvent(
                    SystemClock.elapsedRealtime() - start,
                    productType,
                    false,
                    errorLog,
                ),
            )
            val errorMessage = buildString {
                append(errorLog)
                append(" (debugMessage: ")
                append(billingResult.debugMessage)
                append(')')
            }
            throw CodedException(
                billingResult.responseCode,
                errorMessage,
            )
        }
    }
}
