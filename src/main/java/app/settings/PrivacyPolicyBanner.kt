/*
 * Holds a banner's id, title and URL, all required non-null strings.
 */
package app.settings

data class PrivacyPolicyBanner(
    val id: String,
    val title: String,
    val url: String
)
