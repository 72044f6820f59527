/*
 * Holds package-name fragments that getInstalledApps matches by substring.
 */
package app.info

object PackageFilters {
    val defaultPackagePrefixes = listOf(
        "com.ixtenix",
        "com.hyperdotstudios",
        "com.playvalley"
    )

    val extendedPackagePrefixes = defaultPackagePrefixes + listOf("jinke")
}
