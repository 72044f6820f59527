/*
 * Base WorkManager coroutine worker for billing jobs. It reads a Purchase stored as JSON under
 * ARG_PURCHASE, parses it with the billing component's parser and passes it to the subclass's
 * processPurchase, all on the IO dispatcher from BillingComponent.instance. Missing or unparsable
 * input ends in Result.failure with no retry. Errors thrown during processing end in either
 * failure or retry, and any Data the subclass returns becomes the success output.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.billing.purchase.BillingLog
import com.ixtenix.felis.billing.core.database.Purchase
import billing.core.di.BillingComponent
import billing.core.di.BillingComponentImpl
import logging.AppLogger
import kotlinx.coroutines.withContext
import app.provider2.LoggerHolder
import networking.isClientError
import networking.JsonSerializer
import java.util.concurrent.CancellationException

abstract class BackgroundWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    abstract val workerName: String

    override suspend fun doWork(): ListenableWorker.Result {
        return runWorkLoop()
    }

    private suspend fun runWorkLoop(): ListenableWorker.Result {
        AppLogger.debug("BillingBackgroundWorker", "start: $workerName")

        val billingComponent = BillingComponent.instance
        // The cast requires BillingComponent.instance to be a BillingComponentImpl.
        val ioDispatcher = (billingComponent as BillingComponentImpl).appServices.ioDispatcher

        return withContext(ioDispatcher) {
            // Invalid input fails the work right away, without retrying
            val purchaseJson =
                try {
                    // requireNotNull throws IllegalArgumentException when the key is absent, and
                    // the catch below turns that into a failure.
                    val json = inputData.getString(ARG_PURCHASE)
                    requireNotNull(json) { "Missing argument for $workerName: ARG_PURCHASE" }
                } catch (e: IllegalArgumentException) {
                    LoggerHolder.logger.error(e.message, e)
                    AppLogger.error(e)
                    return@withContext Result.failure()
                }

            val purchase =
                try {
                    val parsed =
                        billingComponent.appServices.jsonParser
                            .fromJson(Purchase::class.java, purchaseJson)
                    // A null parser result becomes an IllegalStateException. That error and a
                    // serialization error both fail the work, with the raw JSON in the logged
                    // message.
                    checkNotNull(parsed) { "Empty purchase json for $workerName: '$purchaseJson'" }
                } catch (e: IllegalStateException) {
                    LoggerHolder.logger.error(e.message, e)
                    AppLogger.error(e)
                    return@withContext Result.failure()
                } catch (e: JsonSerializer.JsonSerializationException) {
                    val error = Exception("Invalid json for $workerName: '$purchaseJson'", e)
                    LoggerHolder.logger.error(error.message, error)
                    AppLogger.error(error)
                    return@withContext Result.failure()
                }

            try {
                val extraArgs = processPurchase(billingComponent, purchase)

                // Returned Data is published as the work's output, while null gives a success with
                // no output.
                if (extraArgs != null) {
                    Result.success(extraArgs)
                } else {
                    Result.success()
                }
            } catch (e: WorkerFailureException) {
                LoggerHolder.logger.warn(BillingLog.billingMarker, this@BackgroundWorker::class.simpleName, e)
                AppLogger.error(e)
                Result.failure()
            } catch (e: CancellationException) {
                LoggerHolder.logger.warn(BillingLog.billingMarker, this@BackgroundWorker::class.simpleName, e)
                Result.failure()
            } catch (e: Exception) {
                // Any other error fails the work when isClientError reports a client error.
                // Otherwise the work is returned to WorkManager to run again under its backoff
                // policy.
                return@withContext if (e.isClientError()) {
                    LoggerHolder.logger.warn(BillingLog.billingMarker, this@BackgroundWorker::class.simpleName, e)
                    Result.failure()
                } else {
                    LoggerHolder.logger.warn(BillingLog.billingMarker, this@BackgroundWorker::class.simpleName, e)
                    Result.retry()
                }
            } finally {
                // This runs for every processing outcome, but not when input parsing has already
                // returned.
                AppLogger.debug("BillingBackgroundWorker", "end: ${this@BackgroundWorker.javaClass.simpleName}")
            }
        }
    }

    /**
     * Subclasses throw WorkerFailureException for errors that must end the work without a retry.
     */
    @Throws(WorkerFailureException::class)
    abstract suspend fun processPurchase(
        billingComponent: BillingComponent,
        purchase: Purchase,
    ): Data?

    class WorkerFailureException(
        message: String,
        cause: Throwable,
    ) : Exception(message, cause)

    companion object {
        internal const val ARG_PURCHASE = "purchase"
    }
}
