package compliance

import android.os.Looper
import app.services2.AppServices
import app.session.SessionListener
import backend.Backend
import compliance.data.ComplianceResult.ResultReason
import compliance.data.PreferenceChange
import compliance.data.SubjectContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.Shadows.shadowOf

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
            Backend.start()
        }
    }

    @Test
    fun stateUpdateFromTheBackendDrivesTheChecks() {
        val compliance = AppServices.instance.compliance
        var updated = false
        compliance.addListener(object : SessionListener {
            override fun start() = Unit
            override fun stop() = Unit
            override fun release() { updated = true }
            override fun setItems(items: List<PreferenceChange>) = Unit
        })

        compliance.setConfig(SubjectContext(homeCountry = "DE"))
        val deadline = System.currentTimeMillis() + 10_000
        while (!updated && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(updated)
        val evaluate = Backend.requests.last { it.path == "/rest/compliance/v1/evaluate" }
        assertEquals("POST", evaluate.method)
        assertEquals("DE", evaluate.query["hC"])
        // GDPR: the age gate must be shown before anything else, so the subject stays protected.
        assertEquals(ResultReason.APP_PROTECTED_MODE_ACTIVE, compliance.checker.checkInterestBasedAds("AdMob").reason)
        assertTrue(Backend.requests.any { it.path.startsWith("/compliance/webbundle/") })
        assertTrue(Backend.requests.any { it.path.startsWith("/compliance/gvl/") })
    }
}
