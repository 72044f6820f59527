/*
 * Holds a preferences Provider, resolved at each get(), the dispatcher for storage work, and the
 * keys for the country and region overrides.
 */
package app.countrymanager

import android.content.SharedPreferences
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

class CountryManagerRepository(
    val sharedPreferences: Provider<SharedPreferences>,
    val storageDispatcher: CoroutineDispatcher,
) {
    companion object {
        const val USER_COUNTRY_CODE_OVERRIDE = "CountryManagerRepository.userCountryCodeOverride"
        const val REGION_CODE_OVERRIDE = "CountryManagerRepository.regionOverride"
    }
}
