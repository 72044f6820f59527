/*
 * Runs a whole consent collection inside the game activity against the backend. It waits for a
 * state update, then switches the subject to a GDPR home country so that a collector and a web
 * bundle come in. It asks for consent twice and answers the page through the complianceBridge the
 * way its script does, until the run ends. A SessionListener gives the updated and finished flags
 * the waits poll, and two ConsentCallbacks record the outcome. Afterwards the engine binding opens
 * the preference settings screen, checked through what the bridge hands the page.
 */
package compliance

import testing.awaitMain
import app.services2.AppServices
import app.session.ConsentCallback
import app.session.SessionListener
import backend.Backend
import com.ixtenix.compliance.core.renderer.ComplianceWebViewFragment
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.felis.MainActivity
import compliance.di.ComplianceComponentImpl
import compliance.di.Defaults
import compliance.data.PreferenceChange
import compliance.data.SubjectContext
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StartRunner
import testing.markOnline

/**
 * J17 through the start: the game asks for consent, the consent page opens in ComplianceWebViewFragment, and what the
 * page answers through the complianceBridge is stored, the next collector is handed on, and its answer ends the run
 * (the process's listeners hear stop; the caller is told it completed, not denied). Then the engine opens the preference
 * settings screen, which hands the page the settings list.
 */
@RunWith(StartRunner::class)
class ConsentPageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun consentPageAnswerIsStored() {
        markOnline()
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val compliance = AppServices.instance.compliance
        // The page opens only once a state with a collector to show and its web bundle are in: a GDPR subject.
        var updated = false
        var finished = false
        // The test reads release as a finished state update and stop as the end of the collection;
        // start and setItems play no part.
        compliance.addListener(object : SessionListener {
            override fun start() = Unit
            override fun stop() { finished = true }
            override fun release() { updated = true }
            override fun setItems(items: List<PreferenceChange>) = Unit
        })
        awaitMain(300) { updated && Backend.requests.any { it.path == "/rest/compliance/v1/evaluate" } }
        // Reset so the next wait sees only the update caused by the GDPR home country.
        updated = false
        compliance.setConfig(SubjectContext(homeCountry = "DE"))
        awaitMain(300) { updated && Backend.requests.any { it.path.startsWith("/compliance/webbundle/") } }
        var denied = false
        var completed = false
        compliance.showDialog(game, object : ConsentCallback {
            override fun onComplete() { completed = true }
            override fun onDenied() { denied = true }
        })
        // A second caller while the collection runs (the startup flow of a recreated activity) hears its end too.
        var alsoCompleted = false
        compliance.showDialog(game, object : ConsentCallback {
            override fun onComplete() { alsoCompleted = true }
            override fun onDenied() = Unit
        })
        // The page opens once its script reports the screen shown through the complianceBridge.
        val pageManager = (Defaults.SingletonHolder.instance as ComplianceComponentImpl).consentRepositoryProvider.get()
        // The !! makes the test fail here if no page was created for the run.
        val bridge = pageManager.webAppInterface!!
        // The page is the web bundle the update downloaded and unpacked, not the built-in copy.
        assertTrue(shadowOf(pageManager.webView).lastLoadedUrl.startsWith("https://appassets.androidplatform.net/storage/"))
        bridge.onShown("""{"screenId":"age_gate","background":"#FFFFFF"}""")
        // The consent fragment sits in a child fragment manager, so the lookup flattens one level
        // under each top-level fragment.
        val pages = { game.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments } }
        awaitMain(300) { pages().any { it is ComplianceWebViewFragment } }

        val page = pages().filterIsInstance<ComplianceWebViewFragment>().firstOrNull()
        assertNotNull(page)
        // The page answers as its script does: the age gate with a birth year kept in its local storage.
        bridge.onResult(
            """{"t":"age_gate","rT":"success","p":{"sP":{"age_gate":{"v":"3.4.0","t":1,"r":{"agreed":true}}},""" +
                """"lS":{"O7ComplianceData_BirthYear":1990}}}""",
        )
        // The answer is saved and the next collector (the TCF consent) is handed to the page; its answer ends the run.
        awaitMain(300) { bridge.complianceDataJson.startsWith("""{\"t\":\"consent_tcf20""") }
        // The TCF collector's answer carries an empty response map; as the last collector handed
        // on, its answer is what ends the run.
        bridge.onResult("""{"t":"consent_tcf20","rT":"success","p":{"sP":{"consent_tcf20":{"v":"3.4.0","t":1,"r":{}}}}}""")
        awaitMain(300) { finished && completed }

        assertTrue(finished)
        assertTrue(completed)
        // The second callback also completes, though it was registered after the run had begun.
        assertTrue(alsoCompleted)
        assertFalse(denied)
        // The 1990 birth year from the page's local storage now passes the age check.
        assertTrue(compliance.checker.checkAgeLimitPassed().allowed)

        // J17's preference settings screen, asked for by the engine once the subject has answered.
        val engine = game.complianceBinding as ComplianceBindingImpl
        assertTrue(engine.canShowCompliancePreferencesSettings())
        engine.showCompliancePreferencesSettings()
        // The lambda goes through the provider and a null-safe bridge on every call, so it reads
        // the current page and is false while there is none.
        val settingsPage = {
            (Defaults.SingletonHolder.instance as ComplianceComponentImpl).consentRepositoryProvider.get().webAppInterface
                ?.complianceDataJson.orEmpty().startsWith("""{\"t\":\"preference-settings""")
        }
        awaitMain(300) { settingsPage() }
        assertTrue(settingsPage())
    }
}
