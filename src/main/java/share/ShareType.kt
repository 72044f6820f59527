/*
 * Each constant carries its MIME type; VIDEO and IMAGE_ASSET use wildcard subtypes.
 */
package share

/** What is shared, with the MIME type the share intent carries. */
enum class ShareType(val mimeType: String) {
    TEXT("text/plain"),
    VIDEO("video/*"),
    IMAGE_ASSET("image/*"),
    IMAGE_SCREENSHOT("image/jpeg"),
}
