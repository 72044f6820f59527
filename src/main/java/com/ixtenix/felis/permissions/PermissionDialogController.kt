/*
 * Drives one permission request at a time through a fix-it dialog, the system permission prompt or
 * the app's settings page, and reports the outcome to a PermissionListener. Each show method
 * stores the request in pendingRequest before navigating. navigationListener later matches the
 * returned request code, clears pendingRequest and calls the matching callback. The settings path
 * instead suspends a coroutine until the activity is back and then calls onSystemSettingsReturned.
 * navigation and listener are lateinit, so both must be assigned before any show method runs or
 * any result arrives.
 */
package com.ixtenix.felis.permissions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import app.lifecycle.ResumeObserver
import app.permissions.PermissionDialogArgs
import app.permissions.RequestCodes
import app.provider2.LoggerHolder
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.PermissionRequester.PermissionRequest
import com.ixtenix.talkinggingerplayground.R
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import navigation.Destination

internal class PermissionDialogController : SavedStateRegistry.SavedStateProvider {
    interface PermissionListener {
        fun onSystemPermissionResult(request: PermissionRequest, granted: Boolean)
        fun onFixItResult(request: PermissionRequest, granted: Boolean, fromDialog: Boolean)
        fun onAfterDenyDismissed(request: PermissionRequest)
        fun onSystemSettingsReturned(request: PermissionRequest)
        fun onExplanationDismissed(request: PermissionRequest)
    }

    lateinit var navigation: Navigation
    lateinit var listener: PermissionListener

    /**
     * Set by every show method and cleared by navigationListener when it handles a result; while
     * it is null, navigationListener ignores all results and returns false.
     */
    var pendingRequest: PermissionRequest? = null
    /**
     * True from the moment the settings page is about to open until the coroutine resumes or the
     * start fails.
     */
    var applicationSettingsOpened = false

    /**
     * Writes both fields under their own names; bundleOf throws for a value type it cannot store,
     * so PermissionRequest must be one it accepts.
     */
    override fun saveState(): Bundle {
        return bundleOf(
            "pendingRequest" to pendingRequest,
            "applicationSettingsOpened" to applicationSettingsOpened
        )
    }

    fun showFixItDialog(request: PermissionRequest) {
        // Without a fixItTextId no dialog is shown: the listener at once gets granted = false and
        // fromDialog = false, and pendingRequest is left as it was.
        val titleRes = request.permission.fixItTextId ?: run {
            Objects.requireNonNull(LoggerHolder.getLogger())
            listener.onFixItResult(request, granted = false, fromDialog = false)
            return
        }
        // A null iconDrawableId becomes 0 for the dialog's second argument.
        val rationaleRes = request.permission.iconDrawableId ?: 0

        Objects.requireNonNull(LoggerHolder.getLogger())

        val args = PermissionDialogArgs(
            titleRes,
            rationaleRes,
            R.string.fls_common_settings,
            R.string.fls_common_cancel
        ).toBundle()
        // Set before navigating, so the REQ_CODE_FIX_IT_DIALOG result finds a request; without it
        // navigationListener would drop that result.
        pendingRequest = request
        navigation.navigateToId(
            id = R.id.felis_navigation_permissions,
            showContainer = true,
            arg = args,
            requestCode = RequestCodes.REQ_CODE_FIX_IT_DIALOG
        )
    }

    fun showSystemPermission(context: Context, request: PermissionRequest) {
        Objects.requireNonNull(LoggerHolder.getLogger())

        pendingRequest = request
        // The route comes from a string resource template whose {manifestPermission} placeholder
        // is replaced with the permission's manifest name; SystemPermissionFragment reads that
        // name as its argument.
        navigation.navigateToRoute(
            idUrl = Destination.DeepLink(
                context.getString(R.string.felis_navigation_permissions_system)
                    .replace("{manifestPermission}", request.permission.manifestPermission),
                true
            ),
            requestCode = RequestCodes.REQ_CODE_SYSTEM_PERMISSION
        )
    }

    fun showSystemSettings(scope: CoroutineScope, activity: FragmentActivity, request: PermissionRequest) {
        // If the scope is cancelled while waiting, the coroutine ends with a cancellation, so
        // onSystemSettingsReturned is not called and applicationSettingsOpened stays true.
        scope.launch {
            Objects.requireNonNull(LoggerHolder.getLogger())
            pendingRequest = request
            applicationSettingsOpened = true

            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) // Don't show on Recent apps screen
            }

            // When no activity handles the settings intent, the wait is skipped and the listener
            // is told at once that settings returned.
            val didStartOK = try {
                activity.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                Objects.requireNonNull(LoggerHolder.getLogger())
                false
            }

            if (didStartOK) {
                // Suspend until the user comes back to the app
                suspendCancellableCoroutine<Unit> { cont ->
                    val stopListener = Ref.BooleanRef()
                    // Records whether the activity was already out of RESUMED when the observer
                    // was registered; the code below runs only once ResumeObserver resumes cont.
                    stopListener.element = activity.lifecycle.currentState != Lifecycle.State.RESUMED
                    activity.lifecycle.addObserver(ResumeObserver(stopListener, activity, cont))
                }
            }

            // Reached both after a return from settings and after a failed start, so the flag is
            // cleared before the listener runs.
            applicationSettingsOpened = false

            Objects.requireNonNull(LoggerHolder.getLogger())
            listener.onSystemSettingsReturned(request)
        }
    }

    /**
     * Returns true only for the four handled request codes while a request is pending. Each branch
     * clears pendingRequest before calling the listener, so a callback that starts a new request
     * can set it again.
     */
    val navigationListener = object : Navigation.ResultListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, result: Bundle?): Boolean {
            val request = pendingRequest ?: return false
            when (requestCode) {
                RequestCodes.REQ_CODE_EXPLANATION_DIALOG -> {
                    Objects.requireNonNull(LoggerHolder.getLogger())
                    pendingRequest = null
                    listener.onExplanationDismissed(request)
                }

                RequestCodes.REQ_CODE_FIX_IT_DIALOG -> {
                    // Only resultCode 1 counts as granted; 0 or -1, for example, give false.
                    val granted = resultCode == 1
                    Objects.requireNonNull(LoggerHolder.getLogger())
                    pendingRequest = null
                    listener.onFixItResult(request, granted, fromDialog = true)
                }

                RequestCodes.REQ_CODE_AFTER_DENY_DIALOG -> {
                    Objects.requireNonNull(LoggerHolder.getLogger())
                    pendingRequest = null
                    listener.onAfterDenyDismissed(request)
                }

                RequestCodes.REQ_CODE_SYSTEM_PERMISSION -> {
                    Objects.requireNonNull(LoggerHolder.getLogger())

                    // SystemPermissionFragment always sets a result bundle
                    val data = checkNotNull(result)

                    // getBoolean returns false when the key is absent.
                    val granted = data.getBoolean("granted")
                    pendingRequest = null
                    listener.onSystemPermissionResult(request, granted)
                }

                else -> return false
            }
            return true
        }
    }
}

// The accessor forms PermissionRequesterImpl calls on the controller's properties.
internal fun PermissionDialogController.setPendingRequest(request: PermissionRequest?) { pendingRequest = request }
internal fun PermissionDialogController.getPendingRequest(): PermissionRequest? = pendingRequest
internal fun PermissionDialogController.setApplicationSettingsOpened(opened: Boolean) { applicationSettingsOpened = opened }
internal fun PermissionDialogController.getApplicationSettingsOpened(): Boolean = applicationSettingsOpened
internal fun PermissionDialogController.getNavigationListener(): Navigation.ResultListener = navigationListener
