/*
 * A contract for requesting and checking permissions. Requests are given as a Parcelable
 * PermissionRequest, and outcomes come back as PermissionRequestResult through ResultCallback.
 * checkPermission is a suspend function that returns a PermissionState. By default,
 * requestPermission uses Int.MAX_VALUE as the request code.
 */
package com.ixtenix.felis.permissions

import android.os.Parcel
import android.os.Parcelable
import app.dispatch.HostActivity
import app.permissions.PermissionState

interface PermissionRequester {
    interface ResultCallback {
        fun onResult(
            result: PermissionRequestResult
        )
    }

    data class PermissionRequestResult(
        val permission: Permission,
        val permissionState: PermissionState,
        val wasDialogShown: Boolean
    )

    /**
     * By default, the request is crucial and both kinds of dialog are allowed.
     */
    data class PermissionRequest(
        val permission: Permission,
        val isPermissionCrucial: Boolean = true,
        val showExplanationDialogs: Boolean = true,
        val showFixItDialog: Boolean = true
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the permission's enum constant name, then each flag as 1 or 0; the creator must
         * read them back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(permission.name)
                writeInt(if (isPermissionCrucial) 1 else 0)
                writeInt(if (showExplanationDialogs) 1 else 0)
                writeInt(if (showFixItDialog) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PermissionRequest> = PermissionRequestCreator()

            class PermissionRequestCreator : Parcelable.Creator<PermissionRequest> {
                override fun createFromParcel(parcel: Parcel): PermissionRequest {
                    return PermissionRequest(
                        permission = Permission.valueOf(parcel.readString()!!),
                        isPermissionCrucial = parcel.readInt() != 0,
                        showExplanationDialogs = parcel.readInt() != 0,
                        showFixItDialog = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PermissionRequest?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    fun requestPermission(
        permissionRequest: PermissionRequest,
        requestCode: Int = Int.MAX_VALUE
    )

    suspend fun checkPermission(
        permission: Permission
    ): PermissionState

    fun requestWithResult(
        host: HostActivity,
        callback: ResultCallback
    )

    fun handleRequest(
        permissionRequest: PermissionRequest
    )
}
