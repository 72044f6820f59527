/*
 * Holds SDK version checks: an init block that queries SdkExtensions through a shared
 * ExtensionVersions instance, and a Tiramisu check that also accepts preview builds.
 */
package app.compat

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object SdkCompat {
    init {
        // Reads the extension versions once, when the class is first used.
        val sdkInt = Build.VERSION.SDK_INT
        // SdkExtensions exists only from API 30, so every query sits behind this check; the
        // returned versions are not kept.
        if (sdkInt >= 30) {
            ExtensionVersions.instance.getExtensionVersion(30)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.instance.getExtensionVersion(31)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.instance.getExtensionVersion(33)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.instance.getExtensionVersion(1000000)
        }
    }

    /**
     * True on API 33 and up, or on an S_V2-level preview build (codename not REL) whose
     * upper-cased codename sorts at or after TIRAMISU.
     */
    fun isAtLeastTiramisu(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 &&
                        Build.VERSION.CODENAME != "REL" &&
                        Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "Tiramisu".uppercase(Locale.ROOT))

    class ExtensionVersions {
        fun getExtensionVersion(apiLevel: Int): Int {
            return SdkExtensions.getExtensionVersion(apiLevel)
        }

        companion object {
            val instance: ExtensionVersions = ExtensionVersions()
        }
    }
}
