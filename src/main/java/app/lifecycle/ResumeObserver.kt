/*
 * Registered on the owner's lifecycle, it marks the owner as left on pause. On the next resume
 * after that, it removes itself and resumes the suspended caller.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Resumes [continuation] when [owner] comes back to RESUMED after having left it (the return from the system
 * settings screen). [left] says whether the owner has already left RESUMED when the observer is added.
 */
class ResumeObserver(
    private val left: Ref.BooleanRef,
    private val owner: LifecycleOwner,
    private val continuation: Continuation<Unit>,
) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        left.element = true
    }

    override fun onResume(owner: LifecycleOwner) {
        if (left.element) {
            // Removal comes before resuming, so a later resume cannot resume the continuation a
            // second time.
            this.owner.lifecycle.removeObserver(this)
            continuation.resume(Unit)
        }
    }
}
