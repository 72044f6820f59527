package compliance

import android.content.Context
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.sabretooth.SabretoothApplication
import compliance.di.ComplianceComponentImpl
import compliance.di.Defaults
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.StartRunner
import testing.awaitMain

/** The app as an update finds it: an earlier version kept the user's GDPR consents in "consent_preferences". */
class UpdatedApplication : SabretoothApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        getSharedPreferences("consent_preferences", 0).edit().putString(
            "consent_providers",
            """{"n":{"id":"net","displayName":"Net","consentProvided":true,"consentTimestamp":5,"cPN":"Ad Network"}}""",
        ).commit()
    }
}

/** J17: at its start compliance turns the consents an earlier version stored into non-IAB vendors (each start until a consent is collected). */
@RunWith(StartRunner::class)
@Config(application = UpdatedApplication::class)
class LegacyConsentMigrationTest {

    @Test
    fun legacyConsentsBecomeNonIabVendors() {
        val store = (Defaults.SingletonHolder.instance as ComplianceComponentImpl).consentStoreProvider.get()
        awaitMain(100) { store.getPreferenceCollectorPayload().nonIabVendors.orEmpty().isNotEmpty() }
        assertEquals(listOf(NonIabVendor("net", "Ad Network", true, 5)), store.getPreferenceCollectorPayload().nonIabVendors)
    }
}
