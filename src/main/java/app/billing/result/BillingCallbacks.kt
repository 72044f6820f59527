/*
 * Turns billing listener callbacks into completions of a CompletableDeferred<Any>, so a coroutine
 * can await what a callback delivered. Each helper either completes the deferred with the bare
 * BillingResult or packs that result and the callback's payload into one of this package's result
 * data classes. The object keeps no state; the deferred passed in is the only thing shared between
 * the callback and the waiter. The deferred keeps only its first value, since complete changes
 * nothing once it is done. Because the deferred is typed Any, the awaiting code must cast the
 * value to the class that the chosen helper produces.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ExternalOfferReportingDetails
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CompletableDeferred

/**
 * None of the helpers check the result's response code, so a failed query still completes the
 * deferred with its payload as delivered.
 */
object BillingCallbacks {
    /* --- helpers shared by listener callbacks --- */

    @Suppress("SameParameterValue")
    fun completeWithResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult
    ) {
        // The Boolean from complete is ignored, so a second call on the same deferred is silently
        // dropped.
        deferred.complete(billingResult)
    }

    fun skuDetailsResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        deferred.complete(SkuDetailsResult(billingResult, skuDetailsList))
    }

    fun consumeResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        purchaseToken: String?
    ) {
        deferred.complete(ConsumeResult(billingResult, purchaseToken))
    }

    fun externalOfferReportingDetailsResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        externalOfferReportingDetails: ExternalOfferReportingDetails?
    ) {
        deferred.complete(CreateExternalOfferReportingDetailsResult(billingResult, externalOfferReportingDetails))
    }

    /**
     * Unlike the other list payloads, the purchase list is non-null here, so PurchasesResult can
     * expose it without a null check.
     */
    fun purchasesResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        deferred.complete(PurchasesResult(billingResult, purchasesList))
    }

    @Suppress("SameParameterValue")
    fun purchaseHistoryResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
    ) {
        deferred.complete(PurchaseHistoryResult(billingResult, purchaseHistoryRecordList))
    }

    @Suppress("SameParameterValue")
    fun createAlternativeBillingOnlyReportingDetailsResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        alternativeBillingOnlyReportingDetails: AlternativeBillingOnlyReportingDetails?
    ) {
        deferred.complete(
            CreateAlternativeBillingOnlyReportingDetailsResult(billingResult, alternativeBillingOnlyReportingDetails)
        )
    }

    /**
     * Behaves exactly like completeWithResult and completeWithBillingResult.
     */
    @Suppress("SameParameterValue")
    fun completeWithResultAlt(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult
    ) {
        deferred.complete(billingResult)
    }

    /**
     * Same as purchaseHistoryResult, producing a PurchaseHistoryResult.
     */
    fun purchaseHistoryResultAlt(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
    ) {
        deferred.complete(PurchaseHistoryResult(billingResult, purchaseHistoryRecordList))
    }

    fun productDetailsResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>?
    ) {
        deferred.complete(ProductDetailsResult(billingResult, productDetailsList))
    }

    fun completeWithBillingResult(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult
    ) {
        deferred.complete(billingResult)
    }

    /**
     * Same as purchasesResult.
     */
    fun purchasesResultAlt(
        deferred: CompletableDeferred<Any>,
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        deferred.complete(PurchasesResult(billingResult, purchasesList))
    }
}
