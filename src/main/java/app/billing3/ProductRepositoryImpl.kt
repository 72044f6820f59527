package app.billing3

import analytics.Analytics
import android.os.SystemClock
import billing.reportDeveloperError
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import exceptions.CodedException
import iap.IapProvideEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.billing.result.d0
import app.billing.result.d_2
import app.billing.result.h_2
import app.billing.result.v_2
import app.billing.result.x_2

class ProductRepositoryImpl(
    private val billingClient: jj.a_2<d_2>,
    private val analytics: Analytics,
    private val dispatcher: CoroutineDispatcher,
) : ProductRepository {

    /**
     * Guarded by synchronizing on itself, since lookups and refreshes may run concurrently.
     */
    private val cachedProducts = mutableListOf<v_2>()

    override suspend fun getProductDetails(product: InAppProduct): v_2? =
        withContext(dispatcher) {
            // A cache hit by product id skips the billing query entirely.
            return@withContext synchronized(cachedProducts) {
                cachedProducts.firstOrNull { it.c == product.id }
            } ?: run {
                // Every type other than Subscription is queried as "inapp".
                val productType = when (product.type) {
                    InAppProductType.Subscription -> "subs"
                    else -> "inapp"
                }
                val productDetailsParams = d0.b_2.a_2()
                productDetailsParams.a = product.id
                productDetailsParams.b = productType

                val queryParamsBuilder = d0.a_2()
                queryParamsBuilder.a(listOf(productDetailsParams.a()))
                val queryParams = d0(queryParamsBuilder)

                val deferredResponse = CompletableDeferred<x_2>()
                billingClient.get().e(queryParams, h_2(deferredResponse))

                // The billing callback completes this deferred; the coroutine suspends until then.
                val result: x_2 = deferredResponse.await()
                val billingResult = result.a
                val responseCode = billingResult.a
                // Any non-zero response code is an error and is thrown with the code kept.
                if (responseCode != 0) {
                    val errorMessage = buildString {
                        append("Error while retrieving details for product '${product.id}'")
                        append(" (debugMessage: ")
                        append(billingResult.b)
                        append(')')
                    }
                    throw CodedException(responseCode, errorMessage)
                }

                // A successful single-product lookup is not added to the cache; only the bulk
                // query refills it.
                result.b?.firstOrNull()
            }
        }

    /**
     * Replaces the whole cache with the combined result, so products absent from this call are
     * dropped from it.
     */
    override suspend fun getProductDetails(products: List<InAppProduct>): List<v_2> =
        withContext(dispatcher) {
            // In-app products are queried before subscriptions and either query may throw, leaving
            // the cache unchanged.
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

    private suspend fun queryInAppProducts(products: List<InAppProduct>): List<v_2> {
        val filteredProducts = products.filter { it.type != InAppProductType.Subscription }
        return queryProductDetails(
            filteredProducts.map { it.id },
            "inapp",
        )
    }

    private suspend fun querySubscriptionProducts(products: List<InAppProduct>): List<v_2> {
        // Subscriptions are skipped and yield an empty list when the feature check does not return
        // code 0.
        val isSubscriptionsFeatureSupported = billingClient.get().c("subscriptions").a == 0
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
     * Issues one billing query for all ids of a single product type and reports timing and outcome
     * to analytics.
     */
    suspend fun queryProductDetails(
        productIds: List<String>,
        productType: String,
    ): List<v_2> {
        // An empty id list returns at once without calling billing or tracking analytics.
        if (productIds.isEmpty()) return emptyList()

        // Elapsed realtime is used so the measured duration is unaffected by wall-clock changes;
        // e.g. a start of 1000 and an end of 1250 reports 250 ms.
        val start = SystemClock.elapsedRealtime()

        val productList = productIds.map { productId ->
            val productParams = d0.b_2.a_2()
            productParams.a = productId
            productParams.b = productType
            productParams.a()
        }

        val queryParamsBuilder = d0.a_2()
        queryParamsBuilder.a(productList)
        val queryParams = d0(queryParamsBuilder)

        val deferredResponse = CompletableDeferred<x_2>()

        billingClient.get().e(queryParams, h_2(deferredResponse))

        val result = deferredResponse.await()
        val billingResult = result.a
        return if (billingResult.a == 0) {
            analytics.track(
                IapProvideEvent(
                    SystemClock.elapsedRealtime() - start,
                    productType,
                    true,
                    null,
                ),
            )
            // A successful response without a product list is treated as empty.
            result.b ?: emptyList()
        } else {
            // On failure the error is both reported and tracked before throwing, so analytics sees
            // it even if callers catch the exception.
            val errorLog = "Querying products failed (code: '${billingResult.a}', message: '${billingResult.b}')"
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
                append(billingResult.b)
                append(')')
            }
            throw CodedException(
                billingResult.a,
                errorMessage,
            )
        }
    }
}
