/*
 * Implements PurchaseRepository over the Play Billing client. Each callback-based call becomes a
 * suspend call through a CompletableDeferred that the callback completes and the coroutine awaits.
 * Reads query in-app products, then subscription products, and merge the results. Acknowledge and
 * consume send one token and make at most two attempts. Every non-OK billing response ends in a
 * CodedException carrying the response code, except ITEM_NOT_OWNED on acknowledge or consume,
 * which returns normally.
 */
package app.billing3

import analytics.Analytics
import android.os.SystemClock
import billing.reportDeveloperError
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import exceptions.CodedException
import felis.billing.purchase.InAppPurchase
import felis.billing.purchase.PurchaseHistoryRecord2
import iap.IapQueryEvent
import java.util.Locale
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The billing client is wrapped in Dagger's Lazy, so it is obtained at the first get() call and
 * the same instance is reused afterwards. Analytics receives query events, and the dispatcher
 * hosts every public call.
 */
class PurchaseRepositoryImpl(
    private val billingClient: Lazy<BillingClient>,
    private val analytics: Analytics,
    private val dispatcher: CoroutineDispatcher
) : PurchaseRepository {

    // A service-unavailable result whose debug message mentions an internal error
    private fun BillingResult.isInternalConsumeError(): Boolean =
        responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE &&
            debugMessage.lowercase(Locale.US).contains("internal error")

    /**
     * The in-app query runs first, and if it throws, the subscription query is never made, so a
     * caller gets either both lists or an exception. The merged list holds in-app purchases before
     * subscriptions.
     */
    override suspend fun getPurchases(): List<Purchase> =
        withContext(dispatcher) {
            val inAppPurchases = queryPurchases(BillingClient.ProductType.INAPP)
            val subsPurchases = queryPurchases(BillingClient.ProductType.SUBS)

            val purchases = mutableListOf<Purchase>()

            purchases.addAll(inAppPurchases)
            purchases.addAll(subsPurchases)

            purchases
        }

    /**
     * In-app history is labelled Consumable and subscription history Subscription, whatever the
     * actual product is. A failure in either query throws before any records are returned.
     */
    override suspend fun getPurchaseHistoryRecords(): List<PurchaseHistoryRecord2> =
        withContext(dispatcher) {
            val inAppRecords = queryPurchaseHistoryRecords(
                BillingClient.ProductType.INAPP,
                InAppProduct.InAppProductType.Consumable
            )
            val subsRecords = queryPurchaseHistoryRecords(
                BillingClient.ProductType.SUBS,
                InAppProduct.InAppProductType.Subscription
            )

            inAppRecords + subsRecords
        }

    override suspend fun consumePurchase(purchaseToken: String) {
        withContext(dispatcher) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

            // Retry once on an internal billing client error
            repeat(2) { retry ->
                val deferred = CompletableDeferred<ConsumeResult>()
                billingClient.get().consumeAsync(consumeParams) { billingResult, token ->
                    deferred.complete(ConsumeResult(billingResult, token))
                }
                val consumeResponse = deferred.await()

                if (consumeResponse.billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    return@withContext // Not owned, treated as success
                }

                // Trace: attempt 0 gets SERVICE_UNAVAILABLE with debug message "Internal Error",
                // which lower-cases to a match while retry is 0, so this block is skipped and
                // attempt 1 runs with the same params. If attempt 1 gets the same result, retry is
                // 1, the block is entered and the code is thrown. Any other first result, OK or a
                // different error, is settled on attempt 0.
                if (!consumeResponse.billingResult.isInternalConsumeError() || retry == 1) {
                    if (consumeResponse.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        throw CodedException(
                            consumeResponse.billingResult.responseCode,
                            "Confirming purchase failed with code: ${consumeResponse.billingResult.responseCode}" +
                                " (debugMessage: ${consumeResponse.billingResult.debugMessage})"
                        )
                    }
                    // return@withContext also leaves the repeat loop, so after OK no second
                    // attempt is sent.
                    return@withContext
                }
            }
        }
    }

    /**
     * Follows the same pattern as consumePurchase: the same ITEM_NOT_OWNED shortcut and the same
     * single retry when isInternalConsumeError matches. Only the billing call and the exception
     * text differ.
     */
    override suspend fun acknowledgePurchase(purchaseToken: String) {
        withContext(dispatcher) {
            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

            // Retry once on an internal billing client error
            repeat(2) { retry ->
                val deferred = CompletableDeferred<BillingResult>()
                billingClient.get().acknowledgePurchase(acknowledgeParams) { result ->
                    deferred.complete(result)
                }
                val billingResult = deferred.await()

                if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    return@withContext // Not owned, treated as success
                }

                if (!billingResult.isInternalConsumeError() || retry == 1) {
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        throw CodedException(
                            billingResult.responseCode,
                            "Acknowledging purchase failed with code: ${billingResult.responseCode}" +
                                " (debugMessage: ${billingResult.debugMessage})"
                        )
                    }
                    return@withContext
                }
            }
        }
    }

    /**
     * An OK response with a null record list yields an empty list, and any other response throws.
     */
    private suspend fun queryPurchaseHistoryRecords(
        productType: String,
        iapProductType: InAppProduct.InAppProductType
    ): List<PurchaseHistoryRecord2> =
        withContext(dispatcher) {
            val params = QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build()
            val deferred = CompletableDeferred<PurchaseHistoryResult>()
            billingClient.get().queryPurchaseHistoryAsync(params) { result, records ->
                deferred.complete(PurchaseHistoryResult(result, records))
            }
            val historyResult = deferred.await()
            val billingResult = historyResult.billingResult

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Each record becomes a purchase marked Purchased and restoredFromHistory, keyed
                // by its first product id and its purchase token. The remaining product details
                // are fixed values, not data taken from the record.
                historyResult.purchaseHistoryRecordList?.map { phr ->
                    val productId = phr.products.firstOrNull()!!
                    PurchaseHistoryRecord2(
                        product = InAppProductDetails(productId, iapProductType, "", null, null, null, null),
                        purchase = InAppPurchase(
                            productId,
                            null,
                            phr.purchaseToken,
                            com.ixtenix.felis.billing.api.Purchase.State.Purchased,
                            restoredFromHistory = true
                        )
                    )
                } ?: emptyList()
            } else {
                throw CodedException(
                    billingResult.responseCode,
                    "Querying purchase history records failed " +
                        "(code: '${billingResult.responseCode}', " +
                        "message: '${billingResult.debugMessage}')" +
                        " (debugMessage: ${billingResult.debugMessage})"
                )
            }
        }

    /**
     * Unlike the other queries, this does not switch dispatcher itself. It is reached from
     * getPurchases, which already runs on the dispatcher.
     */
    private suspend fun queryPurchases(productType: String): List<Purchase> {
        // elapsedRealtime is a monotonic clock, so the measured duration is unaffected by
        // wall-clock changes. That duration covers the whole round trip, including the await.
        val startTimeMs = SystemClock.elapsedRealtime()

        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val deferred = CompletableDeferred<PurchasesResult>()
        billingClient.get().queryPurchasesAsync(params) { result, purchases ->
            deferred.complete(PurchasesResult(result, purchases))
        }
        val queryPurchasesResult = deferred.await()

        if (queryPurchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            analytics.track(
                IapQueryEvent(
                    durationMillis = SystemClock.elapsedRealtime() - startTimeMs,
                    productType = productType,
                    successful = true,
                    errorMessage = null
                )
            )
        } else {
            // On failure, three steps happen in order: a developer-error report with the raw
            // result, a failed IapQueryEvent with this summary, then the throw. So analytics is
            // recorded before the caller sees the exception.
            val errorMessage = "Querying purchases failed " +
                "(code: '${queryPurchasesResult.billingResult.responseCode}', " +
                "message: '${queryPurchasesResult.billingResult.debugMessage}')"
            analytics.reportDeveloperError(
                "queryPurchases", queryPurchasesResult.billingResult
            )
            analytics.track(
                IapQueryEvent(
                    durationMillis = SystemClock.elapsedRealtime() - startTimeMs,
                    productType = productType,
                    successful = false,
                    errorMessage = errorMessage
                )
            )

            // The thrown message adds the debug message once more after the summary that analytics
            // received.
            throw CodedException(
                queryPurchasesResult.billingResult.responseCode,
                "$errorMessage (debugMessage: ${queryPurchasesResult.billingResult.debugMessage})"
            )
        }

        // This point is reached only on OK, so the list is returned as the client reported it for
        // this product type.
        return queryPurchasesResult.purchasesList
    }
}
