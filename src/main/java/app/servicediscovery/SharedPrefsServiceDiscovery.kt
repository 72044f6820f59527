/*
 * Stores the chosen base URL and a hash of the hosts skipped before it in SharedPreferences.
 * createExecutor builds the host order, with service-provided hosts first and then the locale's
 * defaults. Its callback saves whichever host the executor ends on. getBaseUrl returns the stored
 * URL, or the first default when none is stored. clear removes both keys.
 */
package app.servicediscovery

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.appstate.ApplicationState
import app.settings.ServiceUrls
import app.support.AppStoreRegion
import app.support.Hashing
import java.util.Locale

class SharedPrefsServiceDiscovery(
    private val context: Context,
    private val applicationState: ApplicationState,
    private val prefs: dagger.Lazy<SharedPreferences>
) : ServiceDiscovery {

    companion object {
        private const val KEY_APP_BASE_URL = "ServiceDiscovery.appBaseUrl"
        private const val KEY_BLOCKED_HASH = "ServiceDiscovery.blockedHash"
    }

    /** The hosts of the last executor, in the order it tries them. */
    private var executorHostNames: List<String> = emptyList()

    override fun getBaseUrl(): String {
        return prefs.get().getString(KEY_APP_BASE_URL, null)
            ?: if (isChineseLocale()) {
                DefaultHostNames.CHINA_HOST_NAMES[0]
            } else {
                DefaultHostNames.DEFAULT_HOST_NAMES[0]
            }
    }

    override fun createExecutor(serviceUrls: ServiceUrls?): HostnamePriorityListExecutor {
        // Example: service hosts [a, b] and defaults [b, c] give [a, b, b, c]. distinct keeps
        // first occurrences, giving [a, b, c].
        val hostNames = (
            serviceUrls?.appHostnameProviderList ?: emptyList()
            ) + if (isChineseLocale()) DefaultHostNames.CHINA_HOST_NAMES else DefaultHostNames.DEFAULT_HOST_NAMES

        // Kept so onAppBaseUrlSelected can find the hosts before the selected one. Each
        // createExecutor overwrites it.
        executorHostNames = hostNames.distinct()
        return HostnamePriorityListExecutor(applicationState, hostNames.distinct(), ::onAppBaseUrlSelected)
    }

    fun isChineseLocale(): Boolean {
        val locale = Locale.getDefault()
        // Either a zh language or a China store selects the China defaults.
        return locale.language.startsWith("zh") || AppStoreRegion.isChinaStore(context)
    }

    private fun onAppBaseUrlSelected(selected: String) {
        prefs.get().edit {
            putString(KEY_APP_BASE_URL, selected)
            // Example: with [a, b, c] and c selected, "a,b" is hashed. If a is selected, an empty
            // string is stored instead.
            val passedOver = executorHostNames.takeWhile { it != selected }
            putString(KEY_BLOCKED_HASH, if (passedOver.isEmpty()) "" else Hashing.hash(passedOver.joinToString(",")))
        }
    }

    /**
     * Falls back to the empty string whenever nothing is stored.
     */
    override fun getBlockedHash(): String = prefs.get().getString(KEY_BLOCKED_HASH, "") ?: ""

    override fun clear() {
        prefs.get().edit {
            remove(KEY_APP_BASE_URL)
            remove(KEY_BLOCKED_HASH)
        }
    }
}
