/*
 * Drives a runtime permission request through its possible steps: an in-app explanation dialog,
 * the system permission prompt, an after-deny dialog, a fix-it dialog and the app settings screen.
 * Each flow ends by reporting a PermissionRequestResult to the attached callback.
 * requestWithResult must run first, because it sets the lateinit activity and callback, points the
 * dialog controller's navigation and listener back at this object, and restores any pending
 * request saved with the activity. The controller then reports dialog and system outcomes through
 * the PermissionListener methods here. Request counts and granted flags kept in the repository
 * persist across calls and feed the don't-ask-again check.
 */
package com.ixtenix.felis.permissions

import analytics.Analytics
import android.os.Build
import androidx.core.app.ActivityCompat
import app.dispatch.HostActivity
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.provider2.LoggerHolder
import navigation.BaseNavigator
import navigation.getNavigation
import app.permissions2.PrivacyPermissionEntry
import permissionsupport.LogTags
import app.permissions.PermissionDialogArgs
import app.permissions.PermissionRepository
import app.permissions.PermissionState
import app.permissions.RequestCodes
import permissionsupport.isGranted
import java.util.Locale

/**
 * uniqueRequesterKey keeps this requester's saved-state entry apart from other requesters on the
 * same activity.
 */
internal class PermissionRequesterImpl(
    private val dialogController: PermissionDialogController,
    private val repository: PermissionRepository,
    private val analytics: Analytics,
    private val scope: CoroutineScope,
    private val uniqueRequesterKey: String
) : PermissionRequester, PermissionDialogController.PermissionListener {

    private val closeListener = CloseListener()
    /**
     * Set once by requestWithResult; a second call fails its check, and reporting a result before
     * the first call throws because the property is still uninitialized.
     */
    private lateinit var listener: PermissionRequester.ResultCallback
    /**
     * Also used by the granted and rationale checks, so getPermissionState and checkPermission
     * need requestWithResult to have run too.
     */
    private lateinit var activity: HostActivity

    /**
     * Runs asynchronously in scope; each branch either reports a result at once or hands off to UI
     * whose outcome returns later through the listener methods. maxRequests caps how often a
     * non-crucial permission is prompted per session, while crucial ones skip the cap.
     */
    override fun requestPermission(request: PermissionRequester.PermissionRequest, maxRequests: Int) {
        scope.launch {
            val permission = request.permission
            val state = getPermissionState(permission)
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Check permission before request: ${state.name}", request)
            if (state == PermissionState.GRANTED) {
                LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission already granted", request)
                // The third argument is false on every branch here that reports without showing
                // any UI.
                runWithListener { it.onResult(PermissionRequester.PermissionRequestResult(permission, state, false),) }
                return@launch
            }

            if (!request.isPermissionCrucial) {
                val count = repository.getSessionCount(permission)
                // With maxRequests 2, the third call in a session finds a count of 2 and reports
                // the current state, AVAILABLE_TO_REQUEST or NOT_AVAILABLE_TO_REQUEST, without
                // prompting.
                if (count >= maxRequests) {
                    LoggerHolder.getLoggerInstance().info(LogTags.APP, "Already asked max requests", request)
                    runWithListener { it.onResult(PermissionRequester.PermissionRequestResult(permission, state, false),) }
                    return@launch
                }
            }

            if (state == PermissionState.NOT_AVAILABLE_TO_REQUEST) {
                // Only a crucial request that asks for the fix-it dialog gets one here; otherwise
                // the blocked state is reported directly.
                if (request.isPermissionCrucial && request.showFixItDialog) {
                    closeListener.navigate()
                    // The session count grows only on branches that show UI, and that count is
                    // what the maxRequests check reads.
                    repository.incrementSessionCount(permission)
                    dialogController.showFixItDialog(request)
                } else {
                    LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission NOT_AVAILABLE_TO_REQUEST and not crucial", request)
                    runWithListener { it.onResult(PermissionRequester.PermissionRequestResult(permission, state, false),) }
                }
            } else {
                if (request.showExplanationDialogs) {
                    closeListener.navigate()
                    repository.incrementSessionCount(permission)
                    permission.explanationTextId?.let { textId ->
                        LoggerHolder.getLoggerInstance().info(LogTags.APP, "Show dialog explanation view", request)
                        val bundle = PermissionDialogArgs(textId, permission.iconDrawableId ?: 0, R.string.fls_common_ok, 0).toBundle()
                        // Kept on the controller, which requestWithResult registers as the
                        // saved-state provider, so the request can still be resolved if the
                        // activity is recreated while the dialog is open.
                        dialogController.setPendingRequest(request)
                        dialogController.navigation.navigateToId(R.id.felis_navigation_permissions, true, arg = bundle, requestCode = RequestCodes.REQ_CODE_EXPLANATION_DIALOG)
                    } ?: run {
                        LoggerHolder.getLoggerInstance().info(LogTags.APP, "permission does not support showing explanation view", request)
                        // Without explanation text, the controller's listener, which is this
                        // object, is called as if the dialog had been dismissed, going straight to
                        // the system prompt.
                        dialogController.listener.onExplanationDismissed(request)
                    }
                } else {
                    closeListener.navigate()
                    repository.incrementSessionCount(permission)
                    dialogController.showSystemPermission(activity, request)
                }
            }
        }
    }

    /**
     * Must be called before any request: it attaches the activity and callback, sets up
     * navigation, and restores state saved under a key unique to this requester.
     */
    override fun requestWithResult(activity: HostActivity, listener: PermissionRequester.ResultCallback) {
        // Only one activity/listener pair may be attached to a requester
        check(!::listener.isInitialized)
        this.activity = activity
        this.listener = listener
        val navigation = getNavigation(activity)
        navigation.navigateWithArgs(closeListener)
        dialogController.navigation = navigation
        dialogController.listener = this
        val states = activity.savedStateRegistry
        // Locale.ROOT keeps the key the same under any device locale, so saving and restoring use
        // an identical key.
        val key = String.format(Locale.ROOT, "PermissionDialogControllerPendingRequest_%s", uniqueRequesterKey)
        // Returns the saved bundle only once and removes it, and returns null when nothing was
        // saved.
        val data = states.consumeRestoredStateForKey(key)
        if (data != null) {
            dialogController.setPendingRequest(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelable("pendingRequest")
                } else {
                    data.getParcelable("pendingRequest", PermissionRequester.PermissionRequest::class.java)
                }
            )
            dialogController.setApplicationSettingsOpened(data.getBoolean("applicationSettingsOpened"))
        }
        // The controller's pending request and settings flag are saved under this same key when
        // the activity state is saved; the registry throws if the key is already registered.
        states.registerSavedStateProvider(key, dialogController)
        val request = dialogController.getPendingRequest()
        // The activity was recreated while the system settings screen was open
        if (dialogController.getApplicationSettingsOpened() && request != null) {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Activity recreated onResume while system settings", request)
            onSystemSettingsReturned(request)
            // Clearing both stops the same settings return from being reported again after a later
            // recreation.
            dialogController.setApplicationSettingsOpened(false)
            dialogController.setPendingRequest(null)
        }
        navigation.observeActivityResult(activity, dialogController.getNavigationListener())
    }

    /**
     * Called with the system prompt's answer. The request count is incremented before the
     * don't-ask-again check, so that check sees a count of at least one and rests on the rationale
     * flag alone. After a first plain denial the system offers a rationale, so the after-deny path
     * follows; once further prompts are blocked it does not, so the fix-it path follows.
     */
    override fun onSystemPermissionResult(request: PermissionRequester.PermissionRequest, granted: Boolean) {
        scope.launch {
            val permission = request.permission
            withContext(repository.storageDispatcher) { repository.incrementRequestCount(permission) }
            // Remembered so getPermissionState can later detect a grant that has since been
            // revoked.
            repository.setSystemPermissionGranted(permission, granted)

            analytics.track(PrivacyPermissionEntry(permission, granted))

            if (granted) {
                LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission granted by user in app dialog", request)
                runWithListener { it.onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.GRANTED, true),) }
            } else {
                if (isDontAskAgain(permission)) {
                    LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission not granted by user in app dialog; don't ask again checked", request)
                    if (request.showFixItDialog) {
                        dialogController.showFixItDialog(request)
                    } else {
                        runWithListener { it.onRequestLater(permission) }
                    }
                } else {
                    LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission not granted by user in app dialog", request)

                    if (request.showExplanationDialogs) {
                        permission.fixItTextId?.let { errorTextId ->
                            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Show dialog show error view", request)
                            val bundle = PermissionDialogArgs(errorTextId, permission.iconDrawableId ?: 0, R.string.fls_common_ok, 0).toBundle()
                            dialogController.setPendingRequest(request)
                            // A request code distinct from the explanation dialog's lets the two
                            // dialogs' results be told apart.
                            dialogController.navigation.navigateToId(R.id.felis_navigation_permissions, true, arg = bundle, requestCode = RequestCodes.REQ_CODE_AFTER_DENY_DIALOG)
                        } ?: run {
                            LoggerHolder.getLoggerInstance().info(LogTags.APP, "permission does not support showing error view", request)
                            dialogController.listener.onAfterDenyDismissed(request)
                        }
                    } else {
                        runWithListener { it.onRequestLater(permission) }
                    }
                }
            }
        }
    }

    /**
     * Declining closes the flow and reports NOT_AVAILABLE_TO_REQUEST, passing fixItShown through
     * as the shown flag.
     */
    override fun onFixItResult(request: PermissionRequester.PermissionRequest, openSettings: Boolean, fixItShown: Boolean) {
        val permission = request.permission
        if (openSettings) {
            dialogController.showSystemSettings(scope, activity, request)
        } else {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "FixIt action denied", request)
            closeListener.onClose()
            listener!!.onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.NOT_AVAILABLE_TO_REQUEST, fixItShown))
        }
    }

    override fun onAfterDenyDismissed(request: PermissionRequester.PermissionRequest) {
        runWithListener { it.onRequestLater(request.permission) }
    }

    /**
     * The explanation has been seen, so the real system prompt follows.
     */
    override fun onExplanationDismissed(request: PermissionRequester.PermissionRequest) {
        dialogController.showSystemPermission(activity, request)
    }

    /**
     * The state is read afresh because the user may have changed the permission in settings; the
     * result is flagged as having shown UI.
     */
    override fun onSystemSettingsReturned(request: PermissionRequester.PermissionRequest) {
        scope.launch {
            val state = getPermissionState(request.permission)
            runWithListener { it.onResult(PermissionRequester.PermissionRequestResult(request.permission, state, true),) }
        }
    }

    override suspend fun checkPermission(permission: Permission): PermissionState = getPermissionState(permission)

    /**
     * Resolves to GRANTED, AVAILABLE_TO_REQUEST or NOT_AVAILABLE_TO_REQUEST; the repository count
     * reads and writes run on the storage dispatcher.
     */
    suspend fun getPermissionState(permission: Permission): PermissionState {
        LoggerHolder.getLoggerInstance().debug(LogTags.APP, "Check permission start")
        if (isGranted(activity, permission)) {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission is granted")
            return PermissionState.GRANTED
        }

        val wasGranted = withContext(repository.storageDispatcher) { repository.isGrantedBySystemPermissionDialog(permission) }
        // Recorded as granted but not granted now means the grant was revoked. Resetting the count
        // makes isDontAskAgain return false, so a permission granted and later revoked in settings
        // is reported as AVAILABLE_TO_REQUEST rather than blocked.
        if (wasGranted) {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Permission was granted by system dialog before")
            withContext(repository.storageDispatcher) { repository.resetRequestCount(permission) }
            repository.setSystemPermissionGranted(permission, false)
        }

        return if (isDontAskAgain(permission)) {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Request UI not available")
            PermissionState.NOT_AVAILABLE_TO_REQUEST
        } else {
            LoggerHolder.getLoggerInstance().info(LogTags.APP, "Request UI should be presented")
            PermissionState.AVAILABLE_TO_REQUEST
        }
    }

    /**
     * Opens the system settings screen for the request directly, skipping the in-app dialogs.
     */
    override fun handleRequest(request: PermissionRequester.PermissionRequest) {
        dialogController.showSystemSettings(scope, activity, request)
    }

    // Asked before and the system no longer offers a rationale: the user chose "don't ask again"
    private suspend fun isDontAskAgain(permission: Permission): Boolean {
        val count = withContext(repository.storageDispatcher) { repository.getRequestCount(permission) }
        // Before any request the system also reports no rationale, so a count of zero must not be
        // read as don't-ask-again. With a count of 1 and no rationale, the answer is true.
        return if (count > 0) !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.key) else false
    }

    /**
     * Results from requestPermission, onSystemPermissionResult, onAfterDenyDismissed and
     * onSystemSettingsReturned pass through here, so the close listener is notified before the
     * callback runs.
     */
    private fun runWithListener(action: (PermissionRequester.ResultCallback) -> Unit) {
        LoggerHolder.getLoggerInstance().debug(LogTags.APP, "Finish chain and call listener")
        closeListener.onClose()
        action(listener)
    }

    /**
     * Registered with navigation in requestWithResult; navigate only logs, and it is called
     * whenever requestPermission is about to show UI.
     */
    private class CloseListener : BaseNavigator<Unit>() {
        override fun navigate(result: Unit?) {
            LoggerHolder.getLoggerInstance().debug(LogTags.APP, "Close and disconnect listeners")
        }

        override val isAnimated: Boolean get() {
            return true
        }
    }

}

/** A denial the user may be asked about again later: reported as AVAILABLE_TO_REQUEST after a shown dialog. */
private fun PermissionRequester.ResultCallback.onRequestLater(permission: Permission) =
    onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.AVAILABLE_TO_REQUEST, true))
