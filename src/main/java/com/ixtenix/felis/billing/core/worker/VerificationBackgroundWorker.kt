/*
 * Verifies a purchase in the background through WorkManager. enqueueVerification first cancels
 * older work tagged for the purchase, then serializes the product details and the purchase to JSON
 * and enqueues a network-bound request. Later, processPurchase gets the purchase from
 * BackgroundWorker and decodes the product details. It calls billingStorage.verifyPurchase with
 * the run attempt count and returns whether the purchase is valid.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import billing.core.di.BillingComponent
import billing.core.di.BillingComponentImpl
import networking.JsonSerializer
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import java.util.UUID

class VerificationBackgroundWorker(
    context: Context,
    workerParams: WorkerParameters
) : BackgroundWorker(context, workerParams) {

    /**
     * Input keys written by enqueueVerification and read by the worker must match on both sides;
     * PURCHASE_VALID is the output key.
     */
    private object Args {
        const val PRODUCT_DETAILS = "productDetails"
        const val PURCHASE = "purchase"
        const val RESTORE_FROM_HISTORY = "restoreFromHistory"
        const val PURCHASE_VALID = "purchaseValid"
    }

    override val workerName: String = "VerificationBackgroundWorker"

    override suspend fun processPurchase(component: BillingComponent, purchase: Purchase): Data {
        val productDetails: InAppProductDetails
        try {
            // A component of another type throws ClassCastException here, which the
            // IllegalStateException catch below does not turn into WorkerFailureException.
            val jsonParser: JsonSerializer =
                (component as BillingComponentImpl).appServices.jsonParser
            // A missing key and a null parse result both raise IllegalStateException, so both
            // become WorkerFailureException.
            productDetails = jsonParser.fromJson(
                InAppProductDetails::class.java,
                inputData.getString(Args.PRODUCT_DETAILS) ?: throw IllegalStateException("Missing argument: ARG_PRODUCT_DETAILS")
            ) ?: error("Invalid IapProductDetails json: '${inputData.getString(Args.PRODUCT_DETAILS)}'")
        } catch (e: IllegalStateException) {
            // We deserialize from JSON. If anything is wrong with the input data, we fail fast.
            throw WorkerFailureException(e.message ?: "Invalid input", e)
        }
        // An absent or non-Boolean value falls back to false.
        val restoreFromHistory: Boolean = inputData.keyValueMap[Args.RESTORE_FROM_HISTORY] as? Boolean ?: false

        // runAttemptCount is WorkManager's count of earlier runs of this request, 0 on the first.
        val result = component.billingStorage.verifyPurchase(
            productDetails,
            purchase,
            restoreFromHistory,
            runAttemptCount
        )

        return workDataOf(
            Args.PURCHASE_VALID to result.isValid,
        )
    }

    companion object {

        /**
         * Enqueues a purchase verification work request.
         *
         * Work already tagged for the same purchase is cancelled first, then a unique work
         * is enqueued with ExistingWorkPolicy.APPEND_OR_REPLACE.
         *
         * @return The id of the enqueued work.
         */
        fun enqueueVerification(
            context: Context,
            jsonParser: JsonSerializer,
            productDetails: InAppProductDetails,
            purchase: Purchase,
            restoreFromHistory: Boolean
        ): UUID {
            // First we cancel existing work for this purchase, then enqueue new.
            cancelVerificationWork(context, purchase)
            // Data cannot hold these objects directly, so both travel as JSON strings that
            // processPurchase parses back.
            val data = workDataOf(
                Args.PRODUCT_DETAILS to jsonParser.toJson(InAppProductDetails::class.java, productDetails),
                Args.PURCHASE to jsonParser.toJson(Purchase::class.java, purchase),
                Args.RESTORE_FROM_HISTORY to restoreFromHistory,
            )
            // Every purchase shares the unique name "verification", so APPEND_OR_REPLACE queues
            // this request behind pending verification work. A failed or cancelled chain is
            // replaced instead. The per-purchase tag lets one purchase be cancelled alone. With 11
            // 000 ms above the 10 000 ms floor, retries back off linearly from 11 s.
            return UniqueWorkScheduler.enqueueUniqueNetworkRequest<VerificationBackgroundWorker>(
                context,
                "verification",
                "verification_${purchase.id}",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                data,
                11_000L
            )
        }

        fun cancelVerificationWork(
            context: Context,
            purchase: Purchase
        ) {
            // Same lock as UniqueWorkScheduler, so this cancel never interleaves with an enqueue.
            synchronized(UniqueWorkScheduler.lock) {
                WorkManager.getInstance(context).cancelAllWorkByTag("verification_${purchase.id}")
            }
        }
    }
}
