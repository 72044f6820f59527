/*
 * Moves stored in-app purchases through their processor states. On start it replays every stored
 * purchase and then each repository update, and for each one it posts listener notices, schedules
 * confirmation or verification background work, or cancels work when the purchase has expired. The
 * background work calls back into confirmPurchase and verifyPurchase. Those methods turn the
 * callback-based providers installed by init into suspending calls, then write the outcome to the
 * repositories. Several id lists, each guarded by synchronizing on the list, record which
 * purchases already had a notice posted or work scheduled, so repeated updates for the same
 * purchase do not repeat those side effects.
 */
package app.billing.purchase

import android.content.Context
import app.activity.ContinuationResultCallback
import app.billing.ProductRepository
import app.billing.PurchaseRepository
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState
import app.billing.purchase.BillingLog.billingMarker
import app.settings.CacheSource
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.waitUntilAvailable
import app.support.removeSynchronized
import billing.mapping.mapToInAppPurchase
import billing.mapping.toProductDetails
import billing3.PurchaseState
import billing.mapping.toApiPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.database.Purchase as PurchaseEntity
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.repository.RemovePurchaseHistoryRecordCoroutine
import com.ixtenix.felis.billing.core.repository.addPurchaseHistoryRecord
import com.ixtenix.felis.billing.core.worker.BackgroundWorker
import com.ixtenix.felis.billing.core.worker.ConfirmationBackgroundWorker
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import com.ixtenix.felis.core.config.Config
import felis.billing.purchase.InAppPurchase
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import networking.JsonSerializer

/**
 * The scope runs the long-lived processing job and the separate verification-scheduling coroutines
 * launched for each processed purchase.
 */
class PurchaseProcessor(
    private val context: Context,
    private val config: Config,
    private val productRepository: ProductRepository,
    private val purchaseRepository: PurchaseRepository,
    private val historyRepository: HistoryRepository,
    private val purchaseNotifier: PurchaseNotifier,
    private val jsonParser: JsonSerializer,
    private val serviceConnection: PurchaseCoordinator,
    private val scope: CoroutineScope,
) {
    /**
     * Receives the product, the mapped purchase and a callback; confirmPurchase stays suspended
     * until the provider completes that callback. Being lateinit, it throws
     * UninitializedPropertyAccessException if used before init.
     */
    lateinit var purchaseConfirmationProvider: (InAppProduct, InAppPurchase, ResultCallback2<Unit>) -> Unit
    /**
     * The third argument carries the raw purchase payload only while the purchase has no stored
     * verification data; otherwise it is null.
     */
    lateinit var purchaseVerificationProvider: (
        InAppProductDetails,
        InAppPurchase,
        String?,
        ResultCallback2<Purchase.PurchaseVerificationData>,
    ) -> Unit

    /**
     * Must run before any confirmation or verification work calls confirmPurchase or
     * verifyPurchase, since both read these lateinit providers.
     */
    fun init(
        purchaseConfirmationProvider: (InAppProduct, InAppPurchase, ResultCallback2<Unit>) -> Unit,
        purchaseVerificationProvider: (InAppProductDetails, InAppPurchase, String?, ResultCallback2<Purchase.PurchaseVerificationData>) -> Unit,
    ) {
        this.purchaseConfirmationProvider = purchaseConfirmationProvider
        this.purchaseVerificationProvider = purchaseVerificationProvider
    }

    /**
     * Once: marks the stored purchases, processes them, then every update of the repository.
     */
    @Synchronized
    fun startIfNeeded() {
        // @Synchronized makes this check and the assignment below atomic, so concurrent callers
        // start exactly one job. The job field is never cleared, so a cancelled or finished job is
        // not restarted.
        if (::job.isInitialized) return
        job = scope.launch {
            purchaseRepository.getPurchases().forEach {
                // initPurchase runs first so that purchases already BuyPending or BuyCompleted at
                // startup are treated as already posted, and processPurchase does not notify
                // listeners for them again.
                initPurchase(it)
                processPurchase(it)
            }
            // collect suspends for as long as the flow lives and handles updates one at a time, in
            // the order they arrive.
            purchaseRepository.purchaseUpdates.collect { processPurchase(it) }
        }
    }

    /**
     * Only the BuyPending and BuyCompleted states are pre-marked; purchases in other states get no
     * id entry here.
     */
    private fun initPurchase(purchase: PurchaseEntity) {
        val state = purchase.processorState
        if (state == ProcessorState.BuyPending) {
            synchronized(buyPendingIds) {
                buyPendingIds.add(purchase.id)
            }
        } else if (state == ProcessorState.BuyCompleted) {
            buyCompletedIds.addSynchronized(purchase.id)
        }
    }

    /**
     * The product may be null when the repository does not know the product id. Each branch
     * tolerates that, and the two verification steps after the when block return early on a null
     * product.
     */
    private suspend fun processPurchase(purchase: PurchaseEntity) {
        val product = productRepository.getProduct(purchase.productId)
        when (purchase.processorState) {
            ProcessorState.BuyPending -> {
                // This only checks the list. The id is added after posting, and only when the
                // product is known. An unknown product therefore leads to clearPendingPurchase
                // being called again on every update for that purchase.
                val alreadyPosted = synchronized(buyPendingIds) {
                    buyPendingIds.contains(purchase.id)
                }
                if (!alreadyPosted) {
                    LoggerHolder.logger().debug(billingMarker, "Buy pending for ${purchase.productId}")
                    if (product != null) {
                        // The fourth argument is requestedByUser, as the named call in
                        // confirmPurchase shows; here it is false.
                        purchaseNotifier.notifyPurchaseCompleted(
                            product.id,
                            PurchaseNotifyTask(purchaseNotifier, product, purchase.toApiPurchase(), false),
                        )
                        buyPendingIds.addSynchronized(purchase.id)
                    }
                    purchaseNotifier.clearPendingPurchase(purchase.productId)
                }
            }

            ProcessorState.BuyCompleted -> onBuyCompleted(purchase)

            ProcessorState.ConfirmedByConsumer -> {
                // Check and add happen under one lock, so two concurrent updates cannot both
                // schedule confirmation. The id stays until confirmPurchase removes it.
                val alreadyScheduled = synchronized(consumerConfirmedIds) {
                    if (consumerConfirmedIds.contains(purchase.id)) {
                        true
                    } else {
                        consumerConfirmedIds.add(purchase.id)
                        false
                    }
                }
                if (!alreadyScheduled) {
                    LoggerHolder.logger().debug(billingMarker, "Schedule confirm-on-store for ${purchase.productId}")
                    if (product != null) {
                        ConfirmationBackgroundWorker.schedule(context, jsonParser, purchase, product)
                    }
                }
            }

            ProcessorState.ConfirmedOnStore -> onConfirmedOnStore(purchase, product)

            // Both kinds of pending work are cancelled. Listeners hear of the cancellation only
            // for Subscription and NonConsumable products, not for Consumable ones.
            ProcessorState.Expired -> {
                LoggerHolder.logger().debug(billingMarker, "Purchase ${purchase.productId} expired")
                ConfirmationBackgroundWorker.cancel(context, purchase)
                VerificationBackgroundWorker.cancelVerificationWork(context, purchase)
                if (product != null &&
                    (
                        product.type == InAppProduct.InAppProductType.Subscription ||
                            product.type == InAppProduct.InAppProductType.NonConsumable
                        )
                ) {
                    purchaseNotifier.enqueue(
                        Runnable {
                            purchaseNotifier.purchaseListeners.forEachSnapshot(CancelledPurchaseCallback(product, purchase.toApiPurchase()))
                        },
                    )
                }
            }
        }
        // Runs for every state. notifyPurchaseVerificationState applies its own filter, so most
        // passes do nothing.
        notifyPurchaseVerificationState(purchase, product)
        // Launched separately so that waiting inside schedulePurchaseVerification does not hold up
        // the collect loop in startIfNeeded.
        scope.launch {
            schedulePurchaseVerification(purchase, product)
        }
    }

    /**
     * Skips Expired and BuyPending purchases. Non-subscriptions are verified only while
     * Unverified, while subscriptions qualify in any verification state. For example, a Consumable
     * in state Verified returns here, but a ConfirmedOnStore Subscription in state Verified goes
     * on.
     */
    private suspend fun schedulePurchaseVerification(purchase: PurchaseEntity, product: InAppProduct?) {
        if (product == null) {
            return
        }
        val state = purchase.processorState
        if (state == ProcessorState.Expired || state == ProcessorState.BuyPending ||
            (
                product.type != InAppProduct.InAppProductType.Subscription &&
                    purchase.verificationState != VerificationState.Unverified
                )
        ) {
            return
        }
        // Missing details end the call before the id is recorded, so a later update can still
        // schedule verification.
        val details = productRepository.getProductDetails(purchase.productId) ?: return
        // No member of this class removes ids from this list. Verification is therefore enqueued
        // at most once per purchase id for the life of this processor.
        synchronized(verificationInProgressIds) {
            if (verificationInProgressIds.contains(purchase.id)) {
                return
            }
            verificationInProgressIds.add(purchase.id)
        }
        waitUntilAvailable(config)
        VerificationBackgroundWorker.enqueueVerification(context, jsonParser, details, purchase, false)
    }

    /**
     * Suspend confirmation of purchase on store through [purchaseConfirmationProvider].
     */
    suspend fun confirmPurchase(
        dbPurchase: PurchaseEntity,
        product: InAppProduct,
        attempt: Int,
    ) {
        // Despite its name, purchaseId holds the product id and is used only in log messages.
        val purchaseId = dbPurchase.productId
        LoggerHolder.logger().debug(billingMarker, "Confirm-on-store for $purchaseId")
        try {
            // suspendCancellableCoroutine bridges the provider's callback into this suspend call.
            // A synchronous throw from the provider resumes the continuation with that exception,
            // so it reaches the catch blocks below.
            serviceConnection.runSuspending {
                suspendCancellableCoroutine<Unit> { cont ->
                    val callback = ContinuationResultCallback(cont)
                    try {
                        purchaseConfirmationProvider(
                            product,
                            dbPurchase.mapToInAppPurchase(),
                            callback,
                        )
                    } catch (e: Throwable) {
                        cont.resumeWithException(e)
                    }
                }
            }
            LoggerHolder.logger().debug(billingMarker, "$purchaseId confirmed by consumer")
            // If the state changes, the repository update carries the purchase forward. If the
            // purchase was already ConfirmedOnStore, there is no state change, so
            // onConfirmedOnStore is called directly to remove a notified consumable.
            if (dbPurchase.processorState != ProcessorState.ConfirmedOnStore) {
                purchaseRepository.updatePurchaseState(
                    dbPurchase.id,
                    ProcessorState.ConfirmedOnStore,
                )
            } else {
                onConfirmedOnStore(dbPurchase, product)
                LoggerHolder.logger().debug(billingMarker, "${product.id} already confirmed on store")
            }
            // Clearing the id lets a later ConfirmedByConsumer update schedule confirmation again.
            consumerConfirmedIds.removeSynchronized(dbPurchase.id)
            purchaseNotifier.notifyPurchaseListeners(
                product = product,
                purchase = dbPurchase.toApiPurchase(),
            )
        } catch (e: PurchaseRepository.PurchaseNotUpdatedException) {
            // This catch must stay ahead of the generic Exception catch. The missing purchase is
            // reported as a WorkerFailureException, and the failure notice is skipped.
            LoggerHolder.logger().error(billingMarker, "Cannot finish confirm-on-store for $purchaseId (does not exists anymore)", e)
            consumerConfirmedIds.removeSynchronized(dbPurchase.id)
            throw BackgroundWorker.WorkerFailureException("Purchase does not exists anymore", e)
        } catch (e: Exception) {
            LoggerHolder.logger().error(billingMarker, "Cannot confirm-on-store for $purchaseId", e)
            // CancellationException is the java.util.concurrent type, which kotlinx coroutine
            // cancellation also uses on the JVM. Other failures enqueue a notice with
            // requestedByUser = attempt > 0, so attempt 0 gives false and a retry at attempt 1
            // gives true. In that case the id is kept, so processPurchase will not reschedule;
            // only cancellation clears it. The exception is rethrown in both cases.
            if (e !is CancellationException) {
                purchaseNotifier.enqueue(
                    PurchaseNotifyTask(
                        notifier = purchaseNotifier,
                        product = product,
                        purchase = dbPurchase.toApiPurchase(),
                        requestedByUser = attempt > 0,
                    ),
                )
            } else {
                consumerConfirmedIds.removeSynchronized(dbPurchase.id)
            }
            throw e
        }
    }

    /**
     * Posts an update for non-expired purchases whose verification state is neither Unverified nor
     * ConsumerNotified, then marks them ConsumerNotified so later passes skip them. If that write
     * fails it is only logged, so the same update can be posted again on a later pass.
     */
    internal suspend fun notifyPurchaseVerificationState(
        dbPurchase: PurchaseEntity,
        product: InAppProduct?,
    ) {
        if (product == null) {
            return
        }
        val purchaseId = dbPurchase.productId
        if (dbPurchase.processorState != ProcessorState.Expired && dbPurchase.verificationState != VerificationState.Unverified && dbPurchase.verificationState != VerificationState.ConsumerNotified) {
            purchaseNotifier.enqueue(
                PurchaseUpdateNotifier(
                    owner = purchaseNotifier,
                    product = product,
                    purchase = dbPurchase.toApiPurchase(),
                ),
            )
            runCatching {
                purchaseRepository.updateVerificationState(dbPurchase.id, VerificationState.ConsumerNotified)
            }.onFailure {
                LoggerHolder.logger().warn(billingMarker, "Suppressed exception while updating processor state for $purchaseId", it)
            }
        }
    }

    /**
     * Guarded by synchronizing on the list, as schedulePurchaseVerification does.
     */
    private val verificationInProgressIds = ArrayList<Long>() // ids of purchases for which verification has been scheduled

    /**
     * Suspending verification of purchase through [purchaseVerificationProvider].
     */
    suspend fun verifyPurchase(
        product: InAppProductDetails,
        purchase: PurchaseEntity,
        restored: Boolean,
        attempt: Int,
    ): Purchase.PurchaseVerificationData {
        // As in confirmPurchase, purchaseId is the product id and is used only for logging.
        val purchaseId = purchase.productId
        LoggerHolder.logger().debug(billingMarker, "Verify $purchaseId")
        return try {
            val purchaseData = serviceConnection.runSuspending {
                suspendCancellableCoroutine<Purchase.PurchaseVerificationData> { cont ->
                    val callback = ContinuationResultCallback(cont)
                    try {
                        // raw purchase data is only passed while no verification data is stored yet
                        val purchaseDataRaw = if (purchase.verificationData == null) purchase.payload else null
                        purchaseVerificationProvider(
                            product,
                            purchase.mapToInAppPurchase(restored),
                            purchaseDataRaw,
                            callback,
                        )
                    } catch (e: Throwable) {
                        cont.resumeWithException(e)
                    }
                }
            }
            LoggerHolder.logger().debug(
                billingMarker,
                "$purchaseId process of verification finished, data=$purchaseData, stored=${purchase.verificationData}",
            )
            // If stored data exists and its validity matches the new result, the method returns
            // early without touching state, config or history. Stored valid plus new valid returns
            // here; with no stored data it always continues.
            if (purchase.verificationData != null && purchase.verificationData?.isValid == purchaseData.isValid) {
                return purchaseData
            }
            // A normal verification stores Verified with the data and refreshes config. A restored
            // one stores nothing and refreshes only when the data is valid.
            when (restored) {
                false -> {
                    purchaseRepository.updateVerificationState(
                        id = purchase.id,
                        state = VerificationState.Verified,
                        data = purchaseData,
                    )
                    config.refresh(CacheSource.IapVerify)
                }

                true -> if (purchaseData.isValid) {
                    config.refresh(CacheSource.IapVerify)
                }
            }
            // A valid result adds a history record and an invalid one removes it. A history
            // failure is only logged and does not fail the verification.
            runCatching {
                if (purchaseData.isValid) {
                    historyRepository.addPurchaseHistoryRecord(
                        product = product,
                        purchase = purchase,
                    )
                } else {
                    RemovePurchaseHistoryRecordCoroutine(
                        historyRepository,
                        product,
                        purchase,
                    )()
                }
            }.onFailure {
                LoggerHolder.logger().warn(billingMarker, "Suppressed exception while updating purchase history for $purchaseId", it)
            }
            purchaseData
        } catch (e: PurchaseRepository.PurchaseNotUpdatedException) {
            LoggerHolder.logger().error(billingMarker, "Cannot finish purchase verification for $purchaseId (does not exists anymore)", e)
            throw BackgroundWorker.WorkerFailureException("Purchase does not exists anymore", e)
        } catch (e: Exception) {
            LoggerHolder.logger().error(billingMarker, "Cannot finish verification for $purchaseId", e)
            // Posts a notice unless the call was cancelled. Its restored flag comes from attempt >
            // 0, so attempt 0 gives false whatever the restored argument is. The exception is
            // always rethrown.
            if (e !is CancellationException) {
                purchaseNotifier.enqueue(
                    FlaggedPurchaseNotifier(
                        owner = purchaseNotifier,
                        product = product,
                        purchase = purchase.toApiPurchase(),
                        restored = attempt > 0,
                    ),
                )
            }
            throw e
        }
    }

    private val purchases = ArrayList<PurchaseEntity>()

    /**
     * Its initialization is what startIfNeeded treats as already started.
     */
    private lateinit var job: Job

    /**
     * Holds ids whose pending notice was posted, plus ids already BuyPending at startup.
     */
    private val buyPendingIds = ArrayList<Long>()
    /**
     * Also pre-filled by initPurchase with ids already BuyCompleted at startup.
     */
    private val buyCompletedIds = ArrayList<Long>() // ids of purchases whose completion has been posted

    /**
     * confirmPurchase removes an id on success, on a missing purchase and on cancellation, but
     * keeps it after other failures.
     */
    private val consumerConfirmedIds = ArrayList<Long>() // ids of purchases whose confirmation on store has been scheduled

    private var isRestored: Boolean = false

    /**
     * The lock only guards the check, and the id is added after posting. When details are missing
     * or the lookup throws, the id is not added, so a later update retries. clearPendingPurchase
     * runs in every case that passes the check.
     */
    private suspend fun onBuyCompleted(purchase: PurchaseEntity) {
        synchronized(buyCompletedIds) {
            // make sure this is sent only once
            if (buyCompletedIds.contains(purchase.id)) {
                return
            }
        }
        LoggerHolder.logger().debug(billingMarker, "Buy completed for ${purchase.productId}")
        runCatching {
            // Inside run the receiver is the details, so id and toProductDetails refer to those
            // details.
            productRepository.getProductDetails(purchase.productId)?.run {
                purchaseNotifier.notifyPurchaseCompleted(
                    id,
                    Runnable {
                        purchaseNotifier.purchaseListeners.forEachSnapshot {
                            it.onPurchaseResult(PurchaseState.Completed(toProductDetails(purchase), purchase.toApiPurchase()))
                        }
                    },
                )
                buyCompletedIds.addSynchronized(purchase.id)
            }
        }.onFailure {
            LoggerHolder.logger().warn(billingMarker, "Suppressed exception while onBuyCompleted for ${purchase.productId}", it)
        }
        purchaseNotifier.clearPendingPurchase(purchase.productId)
    }

    /**
     * Removes a Consumable purchase only once its consumer has been notified of verification;
     * other product types stay stored. A failed removal is only logged.
     */
    private suspend fun onConfirmedOnStore(
        dbPurchase: PurchaseEntity,
        product: InAppProduct?,
    ) {
        LoggerHolder.logger().debug(billingMarker, "Confirm event on ${dbPurchase.productId}")
        if (product == null) {
            return
        }

        runCatching {
            if (product.type == InAppProduct.InAppProductType.Consumable &&
                dbPurchase.verificationState == VerificationState.ConsumerNotified
            ) {
                purchaseRepository.removePurchase(dbPurchase.id)
            }
        }.onFailure {
            LoggerHolder.logger().warn(billingMarker, "Suppressed exception while confirmation for ${dbPurchase.productId}", it)
        }
    }
}
