/*
 * Runs a flow that asks for dangerous permissions. It collects permissions from service-discovered
 * loaders, drops those already recorded or already granted, shows an explanation dialog, and then
 * launches the system request. onCreate must run first, because it registers the result launcher
 * and the navigation listener. requestDangerousPermissions stores pendingPermissions and
 * pendingDeferred, then suspends. The dialog result launches the request with pendingPermissions,
 * and OnSystemRequestResult clears both fields and completes the deferred.
 */
package app.permissions.external

import analytics.Analytics
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.dispatch.HostActivity
import com.ixtenix.felis.navigation.Navigation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ServiceLoader

/**
 * Requests the permissions that [ExternalPermissionsLoader]s ask for, after explaining them to the user.
 * It registers itself on the lifecycle of the given [HostActivity].
 */
internal class ExternalPermissionsRequestImpl(
    private val activity: HostActivity,
    private val activityScope: CoroutineScope,
    private val navigation: Navigation,
    internal val analytics: Analytics,
    internal val repository: ExternalPermissionsRepository,
    private val permissionExplanationFactory: PermissionExplanationFactory
) : ExternalPermissionsRequest, DefaultLifecycleObserver, Navigation.ResultListener {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Set once filtering is done and read when the explanation dialog returns.
     */
    internal var pendingPermissions: List<String>? = null
    internal var pendingDeferred: CompletableDeferred<Unit>? = null

    private var requestInProgress = false

    init {
        // Registering as an observer makes the lifecycle deliver onCreate here, which sets up the
        // launcher.
        activity.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        /*Unused*/
    }

    override fun onCreate(owner: LifecycleOwner) {
        // registerForActivityResult must be called before the activity is started. The callback
        // passes the map from permission to granted to OnSystemRequestResult on activityScope,
        // because saving that map suspends.
        requestPermissionLauncher = activity
            .registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
                activityScope.launch { OnSystemRequestResult(this@ExternalPermissionsRequestImpl, results).invoke() }
            }
        navigation.observeActivityResult(activity, this)
    }

    override fun onResume(owner: LifecycleOwner) {/*Unused*/
    }

    override fun onPause(owner: LifecycleOwner) {/*Unused*/
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        // Only the explanation dialog's result is handled here; any other request code returns
        // false.
        if (requestCode != RequestCodes.EXPLANATION_REQ_CODE)
            return false

        // The dialog's result code and data are ignored, so the system request follows whenever
        // pendingPermissions is set.
        pendingPermissions?.let { requestPermissionLauncher.launch(it.toTypedArray(), null) }

        return true
    }

    private suspend fun removeAlreadyRequestedPermissions(permissions: MutableList<String>) {
        // remove drops only the first match, which is enough because the list was built from a
        // set.
        val alreadyRequested = withContext(repository.storageDispatcher) {
            GetRequestedPermissions(repository)
                .invoke()
        }

        for (requested in alreadyRequested) {
            permissions.remove(element = requested)
        }
    }

    private suspend fun removeGrantedPermissions(permissions: MutableList<String>) {
        // Granted permissions are saved as requested so later runs skip them. For example, from
        // [A, B] with A granted, A is saved and only B remains.
        val granted = permissions.filter {
            ContextCompat.checkSelfPermission(
                activity,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (granted.isNotEmpty()) {
            permissions.removeAll(granted)
            repository.savePermissionsRequested(granted.toSet())
        }
    }

    /**
     * Asks the user for the permissions that were neither requested before nor granted yet,
     * and suspends until the system request has finished.
     */
    override suspend fun requestDangerousPermissions() {
        check(requestInProgress.not())

        val loaders = ArrayList<ExternalPermissionsLoader>()
        // Finds implementations through the interface's own class loader and calls load on each
        // before asking it for permissions.
        ServiceLoader
            .load(ExternalPermissionsLoader::class.java, ExternalPermissionsLoader::class.java.classLoader)
            .forEach {
                it.load(Unit)
                loaders.add(it)
            }

        // The set merges duplicates across loaders, and the mutable list lets the filters remove
        // entries in place.
        val permissions = loaders
            .flatMap { it.getPermissions(activity) }
            .toSet()
            .toMutableList()

        if (permissions.isEmpty())
            return
        // The count is taken before filtering, so more than four distinct permissions throws
        // IllegalStateException even if most were requested before.
        check(permissions.size <= 4) {
            "There are too many external permissions registered, we will spam user too much. Revisit permissions!"
        }

        // Any filter step can empty the list, and then the method returns without showing a
        // dialog.
        removeAlreadyRequestedPermissions(permissions)
        if (permissions.isEmpty())
            return

        removeGrantedPermissions(permissions)
        if (permissions.isEmpty())
            return

        // Both fields must be set before navigating, because the dialog result and
        // OnSystemRequestResult read them.
        val deferred = CompletableDeferred<Unit>()
        pendingPermissions = permissions
        pendingDeferred = deferred

        navigation.navigateToRoute(permissionExplanationFactory.create(permissions), RequestCodes.EXPLANATION_REQ_CODE)
        // Resumes only when OnSystemRequestResult completes this deferred.
        deferred.await()
    }


    override fun onStop(owner: LifecycleOwner) {/*Unused*/
    }

    override fun onDestroy(owner: LifecycleOwner) {/*Unused*/
    }
}
