/*
 * Turns the repository's callback-based purchase-history query into a suspending call that resumes
 * with either the records or the failure.
 */
package app.billing

import app.activity.ContinuationResultCallback
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import felis.billing.purchase.PurchaseHistoryRecord
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun fetchHistoryFromBillingSdk(repository: HistoryRepository): List<PurchaseHistoryRecord> {
    return suspendCancellableCoroutine<List<PurchaseHistoryRecord>> { continuation ->
        val callback = ContinuationResultCallback(continuation)
        try {
            // A null historyCallback throws here and is caught below, so the caller gets that
            // exception instead of staying suspended.
            repository.historyCallback!!.invoke(callback)
        } catch (e: Throwable) {
            continuation.resumeWith(Result.failure(e))
        }
    }
}
