/*
 * Turns a one-argument callback into one of seven behaviors chosen by kind, casting owner and
 * argument to the types that behavior expects, so a wrong pairing fails with ClassCastException.
 * The branches post ad-close or grid messages to the engine, act as equality predicates, answer a
 * permission request, or react to a web page load failure or a settings load result.
 */
package app.compliance.callbacks

import android.view.View
import app.grid.GridDataHolder
import app.navigation.LifecycleGuardedListener
import performance.AppStateMetadataTracker
import app.permissions.PermissionState
import app.settings.LoadResult
import app.usersupport.HandlePendingStatusCoroutine
import app.usersupport.UserSupportImpl
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.ui.webview.WebViewFragment
import kotlinx.coroutines.launch
import messaging.EngineMessengerImpl

internal class NativeEventDispatcher(
    private val owner: Any,
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * The result type is Any, so branches with no natural value end in an explicit Unit, while
     * kinds 2 and 3 return a Boolean.
     */
    override operator fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val providerId = arg as String
            (owner as FelisInventoryBinding).run {
                // Records the close with the state tracker, dismisses any native dialog, then
                // reports the rewarded ad as closed with an "error" status and false as the third
                // field.
                appStateTracker.trackEvent(AppStateMetadataTracker.Event.REWARDED_CLOSED)
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
                engineMessenger.sendMessage(
                    "NativeInterface",
                    "_OnRewardedAdClosed",
                    jsonParser.toJson(InventoryResult::class.java, InventoryResult("error", providerId, false)),
                )
            }
        }
        1 -> {
            val result = arg as LoadResult
            val messenger = owner as EngineMessengerImpl
            // Only an Idle result pushes grid data; when none is cached the engine receives "{}"
            // instead of null.
            if (result is LoadResult.Idle) {
                messenger.sendMessage(
                    "NativeInterface",
                    "_OnFreshGridDataDownload",
                    GridDataHolder.getGridData() ?: "{}",
                )
            }
            Unit
        }
        2 -> {
            val productId = arg as InAppProduct
            productId.id == owner as String
        }
        // True only when the guarded wrapper holds this exact back handler, so callers can find
        // that handler's wrapper by equality.
        3 -> (arg as LifecycleGuardedListener).listener == (owner as Navigation.BackHandler)
        4 -> {
            val result = arg as PermissionRequester.ResultCallback
            val permission = owner as Permission
            // Answers the request at once with NOT_AVAILABLE_TO_REQUEST and true as the third
            // field, without prompting.
            result.onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.NOT_AVAILABLE_TO_REQUEST, true))
        }
        5 -> {
            val failUrl = arg as String
            (owner as WebViewFragment).run {
                // A failed local file URL is treated as a missing asset and thrown; any other
                // failure hides the web view and shows the title view, and fragmentBinding!!
                // throws if the binding is null.
                if (failUrl.startsWith("file:///")) {
                    throw WebViewFragment.AssetNotFoundException(
                        "File with pathname '$failUrl' not found in the asset folder"
                    )
                }
                fragmentBinding!!.titleView.visibility = View.VISIBLE
                getWebView().visibility = View.INVISIBLE
            }
        }
        else -> {
            val result = arg as LoadResult
            val support = owner as UserSupportImpl
            if (result is LoadResult.Idle) {
                support.scope.launch { app.usersupport.HandlePendingStatusCoroutine() }
            }
            Unit
        }
    }
}
