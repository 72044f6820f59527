/*
 * A single function object stands in for four callbacks. dispatchIndex decides what target and the
 * argument are cast to. Indexes 0 and 1 launch coroutines in the target's scope, 2 answers a
 * permission result callback, and any other index forwards to BaseSplashActivity.lockOrientation.
 */
package app.notifications.binding

import app.billing.purchase.ConfigDownloadStartedAction
import app.billing.purchase.PaidUserImpl
import app.billing.purchase.UpdateValueFromConfigAction
import app.permissions.PermissionState
import app.settings.LoadResult
import app.splash.BaseSplashActivity
import com.ixtenix.engine.notifications.NotificationBindingImpl
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.launch

/**
 * Runs one of several callbacks on [target], selected by [dispatchIndex].
 */
class CallbackAdapter : (Any?) -> Any? {
    private val target: Any
    private val dispatchIndex: Int

    constructor(target: Any, dispatchIndex: Int) {
        this.target = target
        this.dispatchIndex = dispatchIndex
    }

    /**
     * A dispatchIndex that does not match the target's real type fails with ClassCastException.
     * The last branch returns whatever lockOrientation returns, and the other branches return
     * Unit.
     */
    override fun invoke(p1: Any?): Any? = when (dispatchIndex) {
        0 -> {
            val binding = target as NotificationBindingImpl
            val status = p1 as LoadResult?
            binding.singleScope.launch(block = NotificationBindingImpl.OnCreateSetupCoroutine(status, binding, null))
            Unit
        }
        1 -> {
            val user = target as PaidUserImpl
            val status = p1 as LoadResult?
            when (status) {
                LoadResult.Ready -> user.bindingScope.launch(block = ConfigDownloadStartedAction(user, null))
                LoadResult.Idle -> user.bindingScope.launch(block = UpdateValueFromConfigAction(user, null))
                else -> {}
            }
            Unit
        }
        2 -> {
            val requester = target as Permission
            // The cast is non-nullable, so a null argument throws here.
            val callback = p1 as PermissionRequester.ResultCallback
            // Reports AVAILABLE_TO_REQUEST with the flag set to true, without showing any request
            // UI.
            callback.onResult(PermissionRequester.Result(requester, PermissionState.AVAILABLE_TO_REQUEST, true))
            Unit
        }
        else -> BaseSplashActivity.lockOrientation(target as BaseSplashActivity, p1 as Int?)
    }
}
