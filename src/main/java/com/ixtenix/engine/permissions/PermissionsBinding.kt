/*
 * Declares an interface for binding a host activity, reading a permission's state as an Int, and
 * requesting permissions directly or through system settings.
 */
package com.ixtenix.engine.permissions

import app.dispatch.HostActivity

interface PermissionsBinding {
	fun bindActivity(activity: HostActivity)
	fun getPermissionState(permission: String): Int
	fun requestCrucialPermission(permission: String, checkRationale: Boolean, grantOnReturn: Boolean)
	fun requestOptionalPermission(permission: String, checkRationale: Boolean, grantOnReturn: Boolean)
	fun requestPermissionViaSystemSettings(permission: String)
}
