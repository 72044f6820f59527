package scratch

import android.content.Context
import app.compliance.DefaultComplianceCheckerFactory
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.countrymanager.CountryManager
import app.info.EnvironmentInfo
import app.storage.PreferenceMigrator
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.di.MoshiProvider
import compliance.evaluator.EvaluatorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.lang.reflect.Type

@RunWith(RobolectricTestRunner::class)
class ScratchCheckerTest {
    @Test
    fun checks() {
        val context: Context = RuntimeEnvironment.getApplication()
        val moshi = MoshiProvider().get()
        val json = object : JsonSerializer {
            override fun <T> toJson2(clazz: Class<T>, input: T) = moshi.adapter(clazz).toJson(input)
            override fun <T> toJsonType(type: Type, input: T) = moshi.adapter<T>(type).toJson(input)
            override fun <T> fromJson(clazz: Class<T>, input: String) = moshi.adapter(clazz).fromJson(input)
            override fun <T> fromJsonType(type: Type, input: String) = moshi.adapter<T>(type).fromJson(input)
        }
        val cm = object : CountryManager {
            override suspend fun getUserCountryCodeOverride(): String? = null
            override suspend fun isCountryCodeOverrideEnabled() = false
            override suspend fun getRemoteConfigCountryCode(): String? = null
            override suspend fun getRegionOverride(): String? = null
            override suspend fun setUserCountryCodeOverride(countryCode: String) {}
        }
        val prefs = SharedPreferencesDataProvider(context, PreferenceMigrator(), json, cm, CoroutineScope(Dispatchers.IO), Dispatchers.IO)
        val cfgJson = """{"aR":"GDPR","cC":[{"id":"AGE_LIMIT_PASSED","eL":[{"id":"AGE","p":{"AGE_LIMIT":"16"}}]},{"id":"INTEREST_BASED_ADS","eL":[{"id":"AGE","p":{"AGE_LIMIT":"16"}}]},{"id":"THIRD_PARTY_ANALYTICS","eL":[{"id":"AGE","p":{"AGE_LIMIT":"16"}}],"vTPVs":{"Firebase":["Firebase"]}}]}"""
        val cfg = json.fromJson(ComplianceModuleConfig::class.java, cfgJson)!!
        val store = object : ComplianceStore {
            override fun getConsentString() = cfgJson
            override suspend fun saveModuleConfig(moduleConfig: ComplianceModuleConfig) {}
            override fun getModuleConfig() = cfg
            override suspend fun savePreferences(globalVendorList: PreferenceCollectorPayload) {}
            override fun getPreferenceCollectorPayload() = PreferenceCollectorPayload()
            override suspend fun saveGlobalVendorList(globalVendorList: GlobalVendorList) {}
            override fun getGlobalVendorList() = GlobalVendorList()
            override fun getNonIabVendors(): List<NonIabVendor> = listOf(NonIabVendor("AdMob", "AdMob", true, 1))
        }
        val env = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EnvironmentInfo::class.java)) { _, _, _ -> null } as EnvironmentInfo
        val factory = DefaultComplianceCheckerFactory(env, store, prefs, EvaluatorFactory(), context)
        println("mode=" + prefs.getComplianceMode() + " checker=" + factory.createChecker().javaClass.simpleName + " iba=" + factory.createChecker().checkInterestBasedAds("AdMob"))
        prefs.setComplianceMode(ComplianceMode.UNPROTECTED)
        prefs.setBirthYear(2015)
        val kid = factory.createChecker()
        println("checker=" + kid.javaClass.simpleName + " age=" + kid.checkAgeLimitPassed() + " iba=" + kid.checkInterestBasedAds("AdMob") + " tpa=" + kid.checkThirdPartyAnalytics("Firebase"))
        prefs.setBirthYear(1990)
        val adult = factory.createChecker()
        println("age=" + adult.checkAgeLimitPassed() + " iba=" + adult.checkInterestBasedAds("AdMob") + " ibaUnknown=" + adult.checkInterestBasedAds("Unknown") + " tpa=" + adult.checkThirdPartyAnalytics("Firebase") + " rate=" + adult.checkRateApp(null))
    }
}
