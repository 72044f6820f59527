package app.permissions

/** The permission dialog's navigation arguments under the name the dialog, its controller and the requester use. */
typealias PermissionDialogArgs = PermissionDialogFragmentArgs
