/*
 * Worker that confirms a purchase through billingStorage.confirmPurchase, building the product
 * from the purchase's productId and a product type passed as an enum ordinal. schedule serializes
 * the purchase and that ordinal into the input data and enqueues the work through
 * UniqueWorkScheduler. cancel removes the work by the per-purchase tag.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import networking.JsonSerializer
import java.util.UUID
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import com.ixtenix.felis.billing.core.database.Purchase
import billing.core.di.BillingComponent

class ConfirmationBackgroundWorker(
    context: Context,
    workerParams: WorkerParameters,
) : BackgroundWorker(context, workerParams) {
    override val workerName: String = "ConfirmationBackgroundWorker"

    @Throws(WorkerFailureException::class)
    override suspend fun processPurchase(
        billingComponent: BillingComponent,
        purchase: Purchase,
    ): Data? {
        val inputData = inputData
        val productImpl =
            try {
                // keyValueMap yields Any?, so a missing or non-Int value becomes -1. For example,
                // ordinal 1 picks the second constant, while 99 or -1 gives null and throws.
                val typeValueStr = inputData.keyValueMap[ARG_PRODUCT_TYPE]
                val typeValue = typeValueStr as? Int ?: -1

                // The ordinal ties queued work to the enum's declaration order, so reordering
                // InAppProductType would remap work that is already queued.
                val productType =
                    InAppProduct.InAppProductType.values()
                        .getOrNull(typeValue)
                        ?: throw IllegalArgumentException("Invalid product type: '$typeValue'")

                InAppProductImpl(purchase.productId, productType)
            } catch (e: IllegalArgumentException) {
                // The base worker turns WorkerFailureException into Result.failure, so bad input
                // is never retried.
                throw WorkerFailureException("Invalid input for ARG_PRODUCT_TYPE", e)
            }

        // runAttemptCount is WorkManager's count of earlier runs of this work, which is 0 on the
        // first run.
        billingComponent.billingStorage.confirmPurchase(
            purchase,
            productImpl,
            runAttemptCount,
        )
        return null
    }

    companion object {
        internal const val ARG_PRODUCT_TYPE = "productType"

        /**
         * APPEND_OR_REPLACE queues new work behind unfinished work of the same unique name, or
         * replaces a chain that failed or was cancelled.
         */
        fun schedule(context: Context, jsonParser: JsonSerializer, purchase: Purchase, product: InAppProduct): UUID =
            UniqueWorkScheduler.enqueueUniqueNetworkRequest<ConfirmationBackgroundWorker>(
                context,
                "confirmation",
                "confirmation_${purchase.id}",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                workDataOf(
                    ARG_PURCHASE to jsonParser.toJson(Purchase::class.java, purchase),
                    ARG_PRODUCT_TYPE to product.type.ordinal,
                ),
                11_000L,
            )

        fun cancel(context: Context, purchase: Purchase) {
            // Holding UniqueWorkScheduler.lock keeps this cancel from interleaving with other code
            // that holds it. The tag is the same per-purchase string that schedule passes.
            synchronized(UniqueWorkScheduler.lock) {
                WorkManager.getInstance(context).cancelAllWorkByTag("confirmation_${purchase.id}")
            }
        }
    }
}
