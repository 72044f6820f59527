/*
 * Bridges the engine's permission calls to a PermissionRequester and sends request outcomes back
 * to the engine as messages. bindActivity registers this object as the requester's result callback
 * for the given activity, and onResult turns each result into engine messages. Permission states
 * cross the bridge as enum ordinals, both in the value getPermissionState returns and in the JSON
 * that onResult sends.
 */
package app.permissions4

import app.dispatch.HostActivity
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import messaging.EngineMessenger
import networking.JsonSerializer
import networking.toJson3

/**
 * Android specific implementation of the permissions binding.
 */
class PermissionsBindingImpl(
    private val engineMessenger: EngineMessenger,
    private val permissionRequester: PermissionRequester,
    private val jsonParser: JsonSerializer,
) : PermissionsBinding, PermissionRequester.ResultCallback {

    override fun bindActivity(activity: HostActivity) {
        permissionRequester.requestWithResult(activity, this)
    }

    override fun onResult(result: PermissionRequester.PermissionRequestResult) {
        // The state is sent as its ordinal, so the first declared state becomes 0 and the engine's
        // numbering depends on the enum's declaration order.
        val resultMap = PermissionStateMap(
            result.permission.permission,
            result.permissionState.ordinal,
        )

        val jsonResult: String = jsonParser.toJson3(
            Map::class.java,
            resultMap,
        )

        engineMessenger.sendMessage(
            "NativeInterface",
            "_OnPermissionRequestResult",
            jsonResult,
        )

        // When no dialog was shown, the engine also receives a cancellation message with an empty
        // payload, sent after the result message.
        if (!result.wasDialogShown) {
            engineMessenger.sendMessage(
                "NativeInterface",
                "_NativeDialogCancelled",
                "",
            )
        }
    }

    override fun getPermissionState(permissionId: String): Int {
        AppLogger.log("PermissionsBinding", "getPermissionState")
        val permission = Permission.fromId(permissionId)

        // runBlocking holds the calling thread until the suspending check finishes, so this method
        // can return a plain Int to the engine.
        return runBlocking {
            permissionRequester.checkPermission(permission)
        }.ordinal
    }

    override fun requestCrucialPermission(
        permissionId: String,
        showExplanationDialogs: Boolean,
        showFixItDialog: Boolean,
    ) {
        AppLogger.log("PermissionsBinding", "requestCrucialPermission")
        val permission = Permission.fromId(permissionId)
        // The second argument is true here and false in requestOptionalPermission, which is the
        // only difference between the two requests.
        permissionRequester.requestPermission(
            PermissionRequester.PermissionRequest(
                permission,
                true,
                showExplanationDialogs,
                showFixItDialog,
            ),
        )
    }

    override fun requestOptionalPermission(
        permissionId: String,
        showExplanationDialogs: Boolean,
        showFixItDialog: Boolean,
    ) {
        AppLogger.log("PermissionsBinding", "requestOptionalPermission")
        val permission = Permission.fromId(permissionId)
        permissionRequester.requestPermission(
            PermissionRequester.PermissionRequest(
                permission,
                false,
                showExplanationDialogs,
                showFixItDialog,
            ),
        )
    }

    override fun requestPermissionViaSystemSettings(permissionId: String) {
        AppLogger.log("PermissionsBinding", "requestPermissionViaSystemSettings")
        val permission = Permission.fromId(permissionId)
        // Uses handleRequest with a request built from the permission alone, unlike the other two
        // request methods.
        permissionRequester.handleRequest(
            PermissionRequester.PermissionRequest(permission),
        )
    }
}
