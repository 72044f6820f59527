/*
 * Pairs a WebView package name with its version string.
 */
package app.info

data class WebViewInfo(
    val packageName: String,
    val version: String
)
