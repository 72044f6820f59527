/*
 * Makes one attempt to ensure the user is signed in and settles the waiting continuation with the
 * result. Retrying is handed off to executeAction with a RetryCallback.
 */
package app.lornetia

import auth.AuthenticationException
import auth.AuthenticationType
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EnsureInitializeSuccessJob(
  private val lorneTia: LorneTiaImpl,
  private val continuation: CancellableContinuation<Unit>,
  private val allowRetry: Boolean,
) {
  suspend fun run() {
    runCatching {
      lorneTia.authentication.ensureSignedIn(lorneTia.activity)
    }.onSuccess {
      DebugLog.log("Initialize authentication success")
      // The isActive check keeps a cancelled or already completed continuation from being resumed
      // again.
      if (continuation.isActive) {
        continuation.resume(Unit)
      }
    }.onFailure { t ->
      if (!allowRetry) {
        // With retries off, any failure still lets startup continue normally.
        if (continuation.isActive) {
          continuation.resume(Unit)
        }
      } else when (t) {
        is AuthenticationException -> {
          DebugLog.log("Initialize authentication fail, reason: $t  display retry dialog")
          lorneTia.authentication.executeAction(
            lorneTia.activity,
            AuthenticationType.INIT,
            t.errorCode,
            RetryCallback(lorneTia, allowRetry, continuation)
          )
        }
        else -> continuation.resumeWithException(t)
      }
    }
  }
}
