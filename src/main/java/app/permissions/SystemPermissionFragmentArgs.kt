/*
 * Reads the single navigation argument, a manifest permission string, back from a Bundle. Unlike
 * the dialog arguments, it has no toBundle.
 */
package app.permissions

import android.os.Bundle
import androidx.navigation.NavArgs

data class SystemPermissionFragmentArgs(
    val manifestPermission: String
) : NavArgs {

    companion object {
        @Suppress("UNUSED")
        @JvmStatic
        fun fromBundle(bundle: Bundle): SystemPermissionFragmentArgs {
            bundle.classLoader = SystemPermissionFragmentArgs::class.java.classLoader
            val __manifestPermission: String?
            if (bundle.containsKey("manifestPermission")) {
                __manifestPermission = bundle.getString("manifestPermission")
                // A present key holding null is rejected separately from a missing key, since
                // getString returns null in both cases and the property is non-null.
                if (__manifestPermission == null) {
                    throw IllegalArgumentException("Argument \"manifestPermission\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"manifestPermission\" is missing and does not have an android:defaultValue")
            }
            return SystemPermissionFragmentArgs(__manifestPermission)
        }
    }
}
