/*
 * Each invoke starts a new EnsureInitializeSuccessJob for the same continuation and retry flag, so
 * the new run works on the same suspended caller.
 */
package app.lornetia

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

/**
 * The retry action of the authentication retry dialog: runs the initialization job again for the same waiting
 * continuation.
 */
class RetryCallback(
  private val lorneTia: LorneTiaImpl,
  private val allowRetry: Boolean,
  private val continuation: CancellableContinuation<Unit>,
) : () -> Unit {
  override fun invoke() {
    // lifecycleScope cancels the job once the activity is destroyed.
    lorneTia.activity.lifecycleScope.launch {
      EnsureInitializeSuccessJob(lorneTia, continuation, allowRetry).run()
    }
  }
}
