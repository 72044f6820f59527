/*
 * Reads and stores a country code the user chose, and says whether that choice must be shown.
 */
package com.ixtenix.engine.countrymanager

/**
 * The engine's access to the user's own choice of country.
 */
interface CountryManagerBinding {
    fun getUserCountryCodeOverride(): String?
    fun mustShowCountryCodeOverride(): Boolean
    fun setUserCountryCodeOverride(countryCode: String)
}
