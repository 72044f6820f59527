/*
 * Adapts a ResultCallback2 to a coroutine: onError resumes the suspended continuation with the
 * exception and onSuccess resumes it with the value, so one call per instance.
 */
package app.activity

import app.billing.purchase.ResultCallback2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationResultCallback<T>(
    val continuation: CancellableContinuation<T>
) : ResultCallback2<T> {
    override fun onError(exception: Throwable) {
        continuation.resumeWithException(exception)
    }

    override fun onSuccess(value: T) {
        continuation.resume(value)
    }

}
