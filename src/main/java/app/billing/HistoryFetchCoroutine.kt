package app.billing

import app.activity.ContinuationResultCallback
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Bridges the callback-based history source into a suspend call; cancelling the caller cancels the
 * wait.
 */
public suspend fun fetchHistoryFromBillingSdk(repository: HistoryRepository): Any? {
    return suspendCancellableCoroutine<Any?> { continuation ->
        val callback = ContinuationResultCallback(continuation)
        try {
            repository.historyDataSource.invoke(callback)
        } catch (e: Throwable) {
            // A synchronous throw from the source resumes the caller with that failure instead of
            // leaving it suspended.
            continuation.resumeWith(Result.failure(e))
        }
    }
}
