/*
 * Adapts the suspending country manager to a synchronous binding: the two getters block the
 * calling thread until the manager answers, while the setter hands its work to the activity scope.
 */
package engine.countrymanager

import app.countrymanager.CountryManager
import logging.AppLogger
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class CountryManagerBindingImpl(
    private val countryManager: CountryManager,
    private val activityScope: CoroutineScope,
) : CountryManagerBinding {
    override fun getUserCountryCodeOverride(): String? {
        AppLogger.log("CountryManagerBinding", "getUserCountryCodeOverride")
        return runBlocking {
            countryManager.getUserCountryCodeOverride()
        }
    }

    override fun mustShowCountryCodeOverride(): Boolean {
        AppLogger.log("CountryManagerBinding", "mustShowCountryCodeOverride")
        return runBlocking {
            countryManager.isCountryCodeOverrideEnabled()
        }
    }

    override fun setUserCountryCodeOverride(countryCode: String) {
        AppLogger.log("CountryManagerBinding", "setUserCountryCodeOverride")
        // The method returns before the new code is stored, so a getter called right after may
        // still see the old override, and the write is dropped if the scope is already cancelled.
        activityScope.launch {
            countryManager.setUserCountryCodeOverride(countryCode)
        }
    }
}
