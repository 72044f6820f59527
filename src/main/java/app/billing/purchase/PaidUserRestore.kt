/*
 * Restores paid status by sending purchase history records, one at a time, to a background
 * verification worker until one is reported valid. restore makes callers take turns through a
 * mutex, and it does nothing once the completion flag in BillingPreferences is set.
 * verifyPurchases sets that flag on the first valid record or when the attempt limit is reached.
 */
package app.billing.purchase

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.provider2.LoggerHolder
import billing.mapping.toDatabasePurchase
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import com.ixtenix.felis.core.config.Config
import billing3.ProductDetails
import com.ixtenix.felis.billing.core.repository.GetPurchaseHistoryRecordsCoroutine
import felis.billing.purchase.PurchaseHistoryRecord2
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.sync.Mutex
import networking.JsonSerializer

class PaidUserRestore(
    private val context: Context,
    private val config: Config,
    private val jsonParser: JsonSerializer,
    private val historyRepository: HistoryRepository,
    private val billingPreferences: BillingPreferences,
    private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Held for the whole restore, so a second caller waits and then sees any flag the first caller
     * set.
     */
    private val purchaseMutex = Mutex()

    /**
     * Verifies the purchase history once per install, one restore at a time.
     */
    suspend fun restore(products: List<ProductDetails>) = purchaseMutex.withLock {
        if (!billingPreferences.isPaidUserRestoreCompleted()) {
            verifyPurchases(GetPurchaseHistoryRecordsCoroutine(historyRepository)())
        }
    }

    private suspend fun verifyPurchases(history: List<PurchaseHistoryRecord2>) {
        val wm = WorkManager.getInstance(context)
        var isCompleted = false // isCompleted is considered success

        // Records are tried in history order. If every record fails, indices 0 to 4 each run a
        // worker followed by an 11 s wait, and index 5 logs, sets the flag and stops. With an
        // empty list, or five or fewer records that all fail, the flag stays unset and the next
        // restore tries again.
        for ((count, iterator) in history.withIndex()) {
            if (count >= 5) {
                LoggerHolder.getLogger().debug(BillingLog.billingMarker, "Exceeded max verification attempts, giving up.")
                billingPreferences.markPaidUserRestoreCompleted()
                break
            }

            LoggerHolder.getLogger().debug(
                BillingLog.billingMarker,
                "Starting purchase verification worker for ${iterator.product.id}"
            )
            val workId = VerificationBackgroundWorker.enqueueVerification(
                context, jsonParser,
                iterator.product,
                iterator.purchase.toDatabasePurchase(null, null),
                true
            )
            // Emits work updates until the work reaches a terminal state
            val workInfo = wm.getWorkInfoByIdLiveData(workId)
                .asFlow()
                .transformWhile {
                    it?.let { emit(it) }
                    it?.state != null
                            && it.state != WorkInfo.State.SUCCEEDED
                            && it.state != WorkInfo.State.FAILED
                            && it.state != WorkInfo.State.CANCELLED
                }.firstOrNull()

            LoggerHolder.getLogger().debug(
                BillingLog.billingMarker,
                "Purchase verification worker completed for ${iterator.product.id}: $workInfo"
            )
            // Success needs both SUCCEEDED and an output entry purchaseValid equal to true.
            // FAILED, CANCELLED, any other state or a null workInfo all count as failure.
            isCompleted =
                workInfo?.state == WorkInfo.State.SUCCEEDED && workInfo.outputData.keyValueMap["purchaseValid"] == true
            if (isCompleted) {
                break
            } else {
                // Suspends for 11 s before the next record without blocking the thread.
                delay(11000)
            }
        }

        if (isCompleted) {
            billingPreferences.markPaidUserRestoreCompleted()
        }
    }
}
