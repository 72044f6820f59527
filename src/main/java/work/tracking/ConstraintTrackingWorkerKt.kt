package work.tracking

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

@JvmField
val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both helpers return the result of set, so callers can tell whether the value was set.
 */
private fun SettableFuture<ListenableWorker.Result>.setFailed(): Boolean = set(ListenableWorker.Result.failure())

private fun SettableFuture<ListenableWorker.Result>.setRetry(): Boolean = set(ListenableWorker.Result.retry())
