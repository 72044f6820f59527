/*
 * Resumes a waiting continuation the first time the activity resumes after a pause, then stops
 * observing.
 */
package com.ixtenix.felis.ui.ktx

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class OpenAndWaitApplicationSettingsObserver(
    private val resumedRef: Ref.BooleanRef,
    private val activity: FragmentActivity,
    private val continuation: CancellableContinuation<Unit>
) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        resumedRef.element = true
    }

    /**
     * A resume with no earlier pause does nothing. The observer is removed before the continuation
     * is resumed, so it resumes only once.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (resumedRef.element) {
            activity.lifecycle.removeObserver(this)
            continuation.resume(Unit)
        }
    }
}
