/*
 * Implements CountryManager by reading and writing override keys in the repository's preferences
 * on its storage dispatcher, and by reading placement values from Config. Setting an override
 * takes three steps in order: it stores the value, tracks a CountryChangeEvent, then asks Config
 * to refresh with a country-change source. The refresh therefore runs only after the new value is
 * written.
 */
package app.countrymanager

import androidx.core.content.edit
import app.analytics3.Analytics
import app.countrymanager.CountryManagerRepository.Companion.REGION_CODE_OVERRIDE
import app.countrymanager.CountryManagerRepository.Companion.USER_COUNTRY_CODE_OVERRIDE
import app.provider2.LoggerHolder
import app.settings.CacheSource
import com.ixtenix.felis.core.config.Config
import java.util.Objects
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.MarkerFactory

class CountryManagerImpl(
    private val analytics: Analytics,
    private val config: Config,
    private val repository: CountryManagerRepository,
) : CountryManager {

    override suspend fun getUserCountryCodeOverride(): String? {
        return withContext(repository.storageDispatcher) {
            // Returns null when the user has never chosen a country.
            repository.sharedPreferences.get().getString(USER_COUNTRY_CODE_OVERRIDE, null)
        }
    }

    override suspend fun isCountryCodeOverrideEnabled(): Boolean {
        // Defaults to enabled when no placements are available.
        return config.getPlacements()?.showCountryCodeOverride ?: true
    }

    override suspend fun getRemoteConfigCountryCode(): String? {
        return config.getPlacements()?.countryCode
    }

    override suspend fun getRegionOverride(): String? {
        return withContext(repository.storageDispatcher) {
            // Nothing in this class writes the region key; it is only read here.
            repository.sharedPreferences.get().getString(REGION_CODE_OVERRIDE, null)
        }
    }

    override suspend fun setUserCountryCodeOverride(countryCode: String) {
        // Resolves the logger and the CountryManager marker; no message is written here
        val logger: Logger = LoggerHolder.getLogger()
        MarkerFactory.getMarker("CountryManager")
        Objects.requireNonNull(logger)
        withContext(repository.storageDispatcher) {
            repository.sharedPreferences.get().edit { putString(USER_COUNTRY_CODE_OVERRIDE, countryCode) }
        }
        analytics.track(CountryChangeEvent(countryCode))
        config.refresh(CacheSource.CountryChange)
    }
}
