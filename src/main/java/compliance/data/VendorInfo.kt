/*
 * Vendor details as a string map, empty unless one is supplied.
 */
package compliance.data

data class VendorInfo(
    val infoMap: Map<String, String> =
        emptyMap(),
)
