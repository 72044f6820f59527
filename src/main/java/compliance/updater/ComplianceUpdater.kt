/*
 * Connects config loading to compliance. On construction it registers itself as a compliance
 * listener. It forces a config refresh when the age-limit preference changes, and it pushes a
 * SubjectContext with the home country once a config load ends as Idle or Error. All of this work
 * runs as coroutines in the injected scope.
 */
package compliance.updater

import app.countrymanager.CountryManager
import app.session.SessionListener
import app.settings.LoadResult
import app.settings.CacheSource as RefreshReason
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import compliance.data.PreferenceChange
import compliance.data.SubjectContext
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ComplianceUpdater(
    private val countryManager: CountryManager,
    private val config: Config,
    private val compliance: Compliance,
    private val scope: CoroutineScope
) : Observer<LoadResult>, SessionListener {

    init {
        compliance.addListener(this)
    }

    /**
     * The user override counts only when it is non-null and non-empty. Otherwise the placements
     * country code is used, and that may be null too.
     */
    private suspend fun getUserChosenCountryCode(): String? =
        countryManager.getUserCountryCodeOverride().takeIf { it?.isNotEmpty() == true }
            ?: config.getPlacements()?.countryCode

    override fun setItems(changedPreferences: List<PreferenceChange>) {
        // Any other preference change in the list is ignored.
        if (changedPreferences.contains(PreferenceChange.CURRENT_APP_AGE_LIMIT_PASSED_VALUE)) {
            scope.launch {
                if (config.getString() != null) {
                    config.refresh(RefreshReason.ForceRefresh)
                }
            }
        }
    }

    override fun onChanged(value: LoadResult) {
        // Any other LoadResult state is ignored.
        if (value is LoadResult.Idle || value is LoadResult.Error) {
            scope.launch {
                // An Error leaves compliance untouched when getString() is null. An Error with a
                // value still updates compliance, just as Idle does.
                if (value is LoadResult.Error && config.getString() == null) {
                    return@launch
                }
                compliance.setConfig(SubjectContext(homeCountry = getUserChosenCountryCode()))
            }
        }
    }

    /**
     * These SessionListener callbacks do nothing in this class.
     */
    override fun start() {}
    override fun stop() {}
    override fun release() {}
}
