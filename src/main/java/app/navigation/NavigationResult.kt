/*
 * A result code plus an optional Bundle, stored in a SavedStateHandle and so made Parcelable by
 * hand. writeToParcel writes the int then the bundle, and CREATOR must read them in that same
 * order.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

internal const val NAV_KEY_RESULT = "Navigation.result"
internal const val NAV_KEY_REQUEST_CODE = "Navigation.reqCode"

data class NavigationResult(
    val resultCode: Int,
    val data: Bundle?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeBundle(data)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationResult> = object : Parcelable.Creator<NavigationResult> {
            override fun createFromParcel(parcel: Parcel): NavigationResult =
                NavigationResult(parcel.readInt(), parcel.readBundle(NavigationResult::class.java.classLoader))

            override fun newArray(size: Int): Array<NavigationResult?> = arrayOfNulls(size)
        }
    }
}
