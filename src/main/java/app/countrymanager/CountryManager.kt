/*
 * Reads and sets a user's country override, and reads a region override plus the remote-config
 * country code and override flag.
 */
package app.countrymanager

interface CountryManager {
    /**
     * Returns the manually selected user country code
     */
    suspend fun getUserCountryCodeOverride(): String?
    suspend fun isCountryCodeOverrideEnabled(): Boolean
    suspend fun getRemoteConfigCountryCode(): String?
    suspend fun getRegionOverride(): String?
    suspend fun setUserCountryCodeOverride(countryCode: String)
}
