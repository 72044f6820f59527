/*
 * The block is itself a suspend function of a CoroutineScope: each invocation builds a clean-data
 * request over the controller's user state with the two callbacks, and runs it in the scope passed
 * in.
 */
package app.sync

import app.userstate.CleanUserDataRequest
import com.ixtenix.felis.userstate.UserStateController
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The clean-data request as the confirmation's positive answer launches it on the controller's scope
 * (ServiceFactory 12): the backend delete, then [onSuccess] or [onFail]. The last argument is the continuation slot
 * of the block's form and is not used.
 */
class UserStateSyncBlock(
    private val controller: UserStateController,
    private val onSuccess: () -> Any?,
    private val onFail: () -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // userState is read at invocation, not at construction.
        CleanUserDataRequest(controller.userState, { onSuccess() }, { onFail() })(scope)
    }
}
