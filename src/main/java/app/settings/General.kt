/*
 * General settings: a nullable client country code and a first-install flag.
 */
package app.settings

data class General(
    val clientCountryCode: String?,
    val isFirstInstall: Boolean
)
