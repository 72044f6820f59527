/*
 * Holds an app update banner whose title, action and url may each be absent.
 */
package app.settings

data class AppUpdateBanner(
    val title: String?,
    val action: String?,
    val url: String?
)
