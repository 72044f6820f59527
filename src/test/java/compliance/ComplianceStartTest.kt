/*
 * Runs the compliance state update end to end against a backend started once for the class. Going
 * online with an activity up triggers an evaluate request carrying the config's country. A later
 * setConfig with a new home country triggers another evaluate, plus global vendor list and web
 * bundle downloads. The checker and the engine binding then both answer from the stored state.
 * Finally the stored collectors are rewritten to a patch release, and a further update must
 * download and install it. Each step waits on the main looper with awaitMain for a request and the
 * updated flag from complianceUpdates.
 */
package compliance

import testing.awaitMain
import app.services2.AppServices
import backend.Backend
import compliance.data.ComplianceResult.ResultReason
import compliance.data.SubjectContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import testing.complianceUpdates
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.engine.messaging.EngineMessenger
import compliance.di.ComplianceComponentImpl
import compliance.di.Defaults
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import testing.markOnline

/**
 * J15 + J16 through the start: the process's compliance (app.runtime.ComplianceImpl, found by ServiceLoader) asks the
 * backend stand-in to evaluate the subject, stores the answer, and its checker answers from it.
 */
@RunWith(StartRunner::class)
class ComplianceStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Requests from every test accumulate in Backend.requests, so lookups below take the
            // last matching request.
            Backend.start()
        }
    }

    @Test
    fun stateUpdateFromTheBackendDrivesTheChecks() {
        val compliance = AppServices.instance.compliance
        // updates.updated is reset before each step, so each wait sees only the update that step
        // causes.
        val updates = complianceUpdates()
        // Online, with an activity up: the config loads, and the app hands its country to compliance (setConfig).
        markOnline()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        awaitMain(300) { Backend.requests.any { it.path == "/rest/compliance/v1/evaluate" } && updates.updated }
        val first = Backend.requests.last { it.path == "/rest/compliance/v1/evaluate" }
        // The first evaluation's hC query parameter must equal the country code of the placements
        // config.
        assertEquals(runBlocking { AppServices.instance.config.getPlacements() }?.countryCode, first.query["hC"])

        // A new home country asks for a new evaluation.
        updates.updated = false
        compliance.setConfig(SubjectContext(homeCountry = "DE"))
        // The wait also needs a GVL request, which the assertions further down rely on.
        awaitMain(300) { updates.updated && Backend.requests.any { it.path.startsWith("/compliance/gvl/") } }
        assertTrue(updates.updated)
        val evaluate = Backend.requests.last { it.path == "/rest/compliance/v1/evaluate" }
        assertEquals("POST", evaluate.method)
        assertEquals("DE", evaluate.query["hC"])
        // GDPR: the age gate must be shown before anything else, so the subject stays protected.
        assertEquals(ResultReason.APP_PROTECTED_MODE_ACTIVE, compliance.checker.checkInterestBasedAds("AdMob").reason)
        // J15: the engine's queries answer from the same state.
        val engine = ComplianceBindingImpl(activity, activity, object : EngineMessenger {
            override fun sendMessage(receiver: String, message: String, data: String) = Unit
            override fun postMessage(method: String, params: String) = Unit
            override fun flush() = Unit
            override fun close() = Unit
        })
        assertEquals("GDPR", engine.getRegulation())
        assertEquals(false, engine.isCompliant("INTEREST_BASED_ADS", "AdMob"))
        assertTrue(Backend.requests.any { it.path.startsWith("/compliance/webbundle/") })
        assertTrue(Backend.requests.any { it.path.startsWith("/compliance/gvl/") })

        // A web bundle release that differs from the installed one only in its patch number is installed too.
        val component = Defaults.SingletonHolder.instance as ComplianceComponentImpl
        val store = component.consentStoreProvider.get()
        // Every stored collector is pointed at a 3.4.1 bundle on the backend, so the next update
        // sees a release that differs only in its patch number.
        val patch = store.getModuleConfig().subjectPreferenceCollectors!!
            .map { it.copy(version = "3.4.1", content = "${Backend.url}/compliance/webbundle/3.4.1.zip") }
        runBlocking { store.saveModuleConfig(store.getModuleConfig().copy(subjectPreferenceCollectors = patch)) }
        updates.updated = false
        compliance.setConfig(SubjectContext(homeCountry = "DE"))
        awaitMain(300) { updates.updated && Backend.requests.any { it.path == "/compliance/webbundle/3.4.1.zip" } }
        assertEquals("3.4.1", component.sharedPreferencesStore.get().getWebBundleVersion(null))
        assertTrue(component.sharedPreferencesStore.get().isWebBundleReady())
    }
}
