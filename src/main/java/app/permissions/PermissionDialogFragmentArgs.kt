/*
 * Carries four integer resource ids for a permission dialog through navigation as a Bundle.
 * toBundle writes each id under a key equal to its property name, and fromBundle reads those same
 * keys back, so both must change together when a field is renamed or added.
 */
package app.permissions

import android.os.Bundle
import androidx.navigation.NavArgs

data class PermissionDialogFragmentArgs(
    val textId: Int,
    val iconDrawableId: Int,
    val positiveButtonId: Int,
    val cancelButtonId: Int
) : NavArgs {

    /**
     * Builds a fresh Bundle on each call; passing it to fromBundle yields an instance equal to
     * this one.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("textId", textId)
        result.putInt("iconDrawableId", iconDrawableId)
        result.putInt("positiveButtonId", positiveButtonId)
        result.putInt("cancelButtonId", cancelButtonId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PermissionDialogFragmentArgs {
            // Points the bundle at this class's loader before any value is read from it.
            bundle.classLoader = PermissionDialogFragmentArgs::class.java.classLoader
            val __textId: Int
            // Every argument is required: containsKey is checked first because getInt returns 0
            // for an absent key, which could not be told apart from a real id of 0, so a missing
            // key throws IllegalArgumentException instead.
            if (bundle.containsKey("textId")) {
                __textId = bundle.getInt("textId")
            } else {
                throw IllegalArgumentException("Required argument \"textId\" is missing and does not have an android:defaultValue")
            }
            val __iconDrawableId: Int
            if (bundle.containsKey("iconDrawableId")) {
                __iconDrawableId = bundle.getInt("iconDrawableId")
            } else {
                throw IllegalArgumentException("Required argument \"iconDrawableId\" is missing and does not have an android:defaultValue")
            }
            val __positiveButtonId: Int
            if (bundle.containsKey("positiveButtonId")) {
                __positiveButtonId = bundle.getInt("positiveButtonId")
            } else {
                throw IllegalArgumentException("Required argument \"positiveButtonId\" is missing and does not have an android:defaultValue")
            }
            val __cancelButtonId: Int
            if (bundle.containsKey("cancelButtonId")) {
                __cancelButtonId = bundle.getInt("cancelButtonId")
            } else {
                throw IllegalArgumentException("Required argument \"cancelButtonId\" is missing and does not have an android:defaultValue")
            }
            // Positional order must match the constructor: textId, iconDrawableId,
            // positiveButtonId, cancelButtonId.
            return PermissionDialogFragmentArgs(__textId, __iconDrawableId, __positiveButtonId, __cancelButtonId)
        }
    }
}
