package com.ixtenix.felis.permissions

import app.permissions.PermissionState
import com.ixtenix.felis.navigation.Navigation

// The accessor forms PermissionRequesterImpl calls on the dialog controller's properties.
internal fun PermissionDialogController.setPendingRequest(request: PermissionRequester.PermissionRequest?) { pendingRequest = request }
internal fun PermissionDialogController.getPendingRequest(): PermissionRequester.PermissionRequest? = pendingRequest
internal fun PermissionDialogController.setApplicationSettingsOpened(opened: Boolean) { applicationSettingsOpened = opened }
internal fun PermissionDialogController.getApplicationSettingsOpened(): Boolean = applicationSettingsOpened
internal fun PermissionDialogController.getNavigationListener(): Navigation.ResultListener = navigationListener

/** A denial the user may be asked about again later: reported as AVAILABLE_TO_REQUEST after a shown dialog. */
internal fun PermissionRequester.ResultCallback.onRequestLater(permission: Permission) =
    onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.AVAILABLE_TO_REQUEST, true))
