/*
 * Bridges the consent dialog's answers to a suspended startup step.
 */
package app.lornetia

import app.session.ConsentCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * The privacy consent step of the startup flow (China): consent given lets the flow go on; consent refused
 * closes the game activity, since the game is not run without it.
 */
class PrivacyConsentListener(
    private val continuation: CancellableContinuation<Unit>,
    private val lorneTia: LorneTiaImpl,
) : ConsentCallback {
    override fun onComplete() {
        // The isActive check skips resuming a continuation that was cancelled or has already been
        // resumed.
        if (continuation.isActive) continuation.resume(Unit)
    }

    override fun onDenied() {
        DebugLog.log("Privacy consent denied")
        // The continuation is left suspended here; closing the activity ends the flow instead.
        lorneTia.activity.finish()
    }
}
