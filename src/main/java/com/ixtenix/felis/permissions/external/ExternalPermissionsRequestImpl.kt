/*
 * Asks the user for the runtime permissions that service-loaded providers contribute, after
 * showing an explanation dialog first. requestDangerousPermissions collects the permissions, drops
 * those already asked or already granted, stores the rest in pendingPermissions, opens the dialog
 * under EXPLANATION_REQ_CODE and suspends on a deferred. When the dialog result arrives in
 * onActivityResult, the launcher registered in onCreate requests the pending permissions. Its
 * callback records them and completes the deferred, which resumes the caller. The launcher exists
 * only after onCreate has run for this observer, so a request can only be made after that.
 */
package com.ixtenix.felis.permissions.external

import analytics.Analytics
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import dialogs.Dialogs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.ExplanationResources
import permissions.ExternalPermissionsProvider
import permissions.ExternalPermissionsRequest
import permissions.PermissionRequester
import java.util.Locale
import java.util.ServiceLoader

private const val FORMAT_EXPLANATION = "fls_permission_external_explanation_%s"
private const val BULLET = "\u2022"

class ExternalPermissionsRequestImpl(
    private val activity: FragmentActivity,
    private val activityScope: CoroutineScope,
    private val navigation: Navigation,
    private val callbacks: Analytics,
    private val permissionRequester: PermissionRequester,
    private val explanationResources: ExplanationResources,
) : ExternalPermissionsRequest, DefaultLifecycleObserver, Navigation.ActivityResultListener {

    private var resultDeferred: CompletableDeferred<Unit>? = null
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        requestPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grants: Map<String, Boolean> ->
            val asked = grants.keys.toSet()
            if (asked.isNotEmpty()) {
                // The launcher callback is not suspending, so recording is launched in
                // activityScope. An empty map, as returned for a cancelled request, records
                // nothing.
                activityScope.launch { permissionRequester.recordPermissions(asked) }
            }
            // Completion comes after recording is started, and the reference is cleared so a later
            // callback cannot complete this deferred again.
            resultDeferred?.complete(Unit)
            resultDeferred = null
        }
        // Dialog results come back through onActivityResult.
        navigation.addActivityResultListener(activity, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        // Returns false, meaning not handled, for any other request code.
        if (requestCode != EXPLANATION_REQ_CODE) return false

        // When nothing is pending, nothing is launched and the awaiting caller is not resumed
        // here.
        pendingPermissions?.let {
            requestPermissionLauncher.launch(it.toTypedArray())
        }

        return true
    }

    private suspend fun removeAlreadyRequestedPermissions(permissions: MutableList<String>) {
        // asked permissions from this requester
        val askedPermissions = withContext(permissionRequester.context) {
            // Read on the requester's own context.
            permissionRequester.getAskedPermissions()
        }
        // The list comes from a set, so a single remove call drops each entry.
        askedPermissions.forEach { permission -> permissions.remove(permission) }
    }

    private suspend fun removeGrantedPermissions(permissions: MutableList<String>) {
        val grantedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(
                activity,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }

        if (grantedPermissions.isNotEmpty()) {
            permissions.removeAll(grantedPermissions)
            // Granted permissions are recorded too, so later requests skip them as already asked.
            permissionRequester.recordPermissions(grantedPermissions.toSet())
        }
    }

    /** Permissions which are about to be requested as soon as the explanation alert dialog is accepted */
    private var pendingPermissions: List<String>? = null
    private var requestInProgress = false

    /** Perform request for dangerous permissions (call only once at a time) - Blocking */
    override suspend fun requestDangerousPermissions() {
        check(!requestInProgress)

        // Merging into a set removes duplicates across providers: two providers that both return
        // CAMERA give one entry.
        val permissions = ServiceLoader.load(
            ExternalPermissionsProvider::class.java,
            ExternalPermissionsProvider::class.java.classLoader
        )
            .iterator()
            .asSequence()
            .onEach { it.load(Unit) }
            .toList()
            .fold(mutableSetOf<String>()) { acc, getPermissions ->
                acc.addAll(getPermissions.collectPermissions(activity))
                acc
            }
            .toMutableList()

        if (permissions.isEmpty()) return

        // The limit counts distinct permissions before any filtering, so five entries throw
        // IllegalStateException even if most were asked before.
        check(permissions.size <= 4) {
            "There are too many external permissions registered, we will spam user too much. Revisit permissions!"
        }

        removeAlreadyRequestedPermissions(permissions)
        if (permissions.isEmpty()) return

        removeGrantedPermissions(permissions)
        if (permissions.isEmpty()) return

        // prepare deferred which is awaited until the request finishes
        val deferred = CompletableDeferred<Unit>()
        // Both are set before navigating so that the result path can find them.
        pendingPermissions = permissions
        resultDeferred = deferred

        // explanation of permission
        val message = buildString {
            append(explanationResources.context.getString(R.string.fls_permission_external_explanation_description))
            append('\n')
            append('\n')
            val explanationsAdded = mutableSetOf<String>()
            permissions.forEachIndexed { i, it ->
                val permissionName = it.substringAfterLast(".")
                val explanationId = String.format(
                    locale = Locale.ROOT,
                    FORMAT_EXPLANATION,
                    permissionName
                ).lowercase(Locale.ROOT)
                val id = explanationResources.context.resources.getIdentifier(
                    explanationId,
                    "string",
                    explanationResources.context.packageName
                )
                // getIdentifier returns 0 when no such string resource exists, and this throws
                // IllegalStateException.
                if (id == 0) error("Explanation for permission '$it' is missing")

                // ignore permissions with the same explanation that was already added
                val explanation = explanationResources.context.getString(id)
                if (!explanationsAdded.contains(explanation)) {
                    explanationsAdded.add(explanation)
                    append("$BULLET $explanation")
                    append('\n')
                    // The blank line between bullets depends on the position in the full list, not
                    // on how many bullets have been added.
                    if (i < permissions.size - 1) {
                        append('\n')
                    }
                }
            }
        }

        val dialogConfig = Dialogs.Config(
            title = explanationResources.context.getString(R.string.fls_permission_external_explanation_title),
            message = message,
            positive = explanationResources.context.getString(R.string.fls_permission_external_explanation_button_positive),
            cancelable = false
        )

        navigation.navigate(dialogConfig, EXPLANATION_REQ_CODE)

        // Suspends until the permission callback completes the deferred.
        deferred.await()
    }
}
