/*
 * User settings; only the country code and anti-addiction details may be null.
 */
package app.settings

data class User(
    val isPayingUser: Boolean,
    val isH: Boolean,
    val countryCode: String?,
    val showCountryCodeOverride: Boolean,
    val antiAddictionUser: AntiAddictionUser?
)
