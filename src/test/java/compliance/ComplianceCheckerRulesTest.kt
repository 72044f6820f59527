/*
 * Checks the order in which the compliance checker applies its rules: protected mode first, then
 * the regulation's age limit, then vendor consent. The factory is built over a store parsed from a
 * small GDPR config, real shared-preference data with no country override, and an EnvironmentInfo
 * proxy. The test creates a new checker after each preference change, so every assertion sees the
 * current mode and birth year.
 */
package compliance

import app.compliance.DefaultComplianceCheckerFactory
import app.core.ComplianceStore
import app.countrymanager.CountryManager
import app.info.EnvironmentInfo
import app.storage.PreferenceMigrator
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.ComplianceResult
import compliance.data.ComplianceResult.ResultReason
import compliance.di.MoshiProvider
import compliance.evaluator.EvaluatorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import testing.MoshiJson

/** J15 rules: protected mode denies everything, the regulation's age limit gates the checks, vendors need consent. */
@RunWith(StartRunner::class)
class ComplianceCheckerRulesTest {

    private val json = MoshiJson(MoshiProvider().get())
    /**
     * A CountryManager that answers null or false everywhere, so the preferences provider never
     * sees a user, remote or region country.
     */
    private val noOverride = object : CountryManager {
        override suspend fun getUserCountryCodeOverride(): String? = null
        override suspend fun isCountryCodeOverrideEnabled() = false
        override suspend fun getRemoteConfigCountryCode(): String? = null
        override suspend fun getRegionOverride(): String? = null
        override suspend fun setUserCountryCodeOverride(countryCode: String) = Unit
    }
    /**
     * Both the age-limit check and the interest-based-ads check carry one AGE evaluator with a
     * limit of 16, so the birth year decides both.
     */
    private val gdpr = """{"aR":"GDPR","cC":[
        {"id":"AGE_LIMIT_PASSED","eL":[{"id":"AGE","p":{"AGE_LIMIT":"16"}}]},
        {"id":"INTEREST_BASED_ADS","eL":[{"id":"AGE","p":{"AGE_LIMIT":"16"}}]}]}"""

    /**
     * The config is parsed once when the store is built, and every read answers from it. Saves are
     * ignored, and AdMob is the only non-IAB vendor listed.
     */
    private fun store(config: String) = object : ComplianceStore {
        private val moduleConfig = json.fromJson(ComplianceModuleConfig::class.java, config)!!
        override fun getConsentString() = config
        override suspend fun saveModuleConfig(moduleConfig: ComplianceModuleConfig) = Unit
        override fun getModuleConfig() = moduleConfig
        override suspend fun savePreferences(preferenceCollectorPayload: PreferenceCollectorPayload) = Unit
        override fun getPreferenceCollectorPayload() = PreferenceCollectorPayload()
        override suspend fun saveGlobalVendorList(globalVendorList: GlobalVendorList) = Unit
        override fun getGlobalVendorList() = GlobalVendorList()
        override fun getNonIabVendors() = listOf(NonIabVendor("AdMob", "AdMob", true, 1))
    }

    @Test
    fun protectedModeThenAgeLimitThenVendorConsent() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = SharedPreferencesDataProvider(
            context, PreferenceMigrator(), json, noOverride, CoroutineScope(Dispatchers.IO), Dispatchers.IO,
        )
        // Every method of this proxy returns null; a Java dynamic proxy throws if null is returned
        // where a primitive is expected.
        val environment = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EnvironmentInfo::class.java)) { _, _, _ -> null }
        val factory = DefaultComplianceCheckerFactory(
            environment as EnvironmentInfo, store(gdpr), prefs, EvaluatorFactory(), context,
        )

        // A fresh install is protected until a state update or a collection says otherwise.
        assertEquals(ComplianceResult(false, ResultReason.APP_PROTECTED_MODE_ACTIVE), factory.createChecker().checkInterestBasedAds("AdMob"))

        // Leaving protected mode hands the decision to the age rule. The 2015 birth year is
        // expected to fall below the limit of 16.
        prefs.setComplianceMode(ComplianceMode.UNPROTECTED)
        prefs.setBirthYear(2015)
        val child = factory.createChecker()
        assertEquals(ResultReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED, child.checkAgeLimitPassed().reason)
        // Interest-based ads carries the same age evaluator, so it fails for the age reason before
        // vendor consent is looked at.
        assertEquals(ResultReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED, child.checkInterestBasedAds("AdMob").reason)

        // With 1990 the age evaluators pass, leaving vendor consent: AdMob is in the store's
        // non-IAB list and is allowed, while a vendor not in it is refused.
        prefs.setBirthYear(1990)
        val adult = factory.createChecker()
        assertEquals(ComplianceResult(true, null), adult.checkInterestBasedAds("AdMob"))
        assertEquals(ComplianceResult(false, ResultReason.VENDOR_CONSENT_NOT_GIVEN), adult.checkInterestBasedAds("Unknown"))
    }
}
