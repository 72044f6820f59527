package compliance

import app.services2.AppServices
import app.session.ConsentCallback
import backend.Backend
import com.ixtenix.compliance.core.renderer.ComplianceWebViewFragment
import com.ixtenix.felis.MainActivity
import compliance.di.ComplianceComponentImpl
import compliance.di.Defaults
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.shadows.ShadowLooper

/**
 * J17 through the start: the game asks for consent, the consent page opens in ComplianceWebViewFragment, and what the
 * page answers through the complianceBridge is stored, so the checks pass and the caller hears completion.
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
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val compliance = AppServices.instance.compliance
        var completed = false
        compliance.showDialog(game, object : ConsentCallback {
            override fun onComplete() { completed = true }
            override fun onDenied() = Unit
        })
        ShadowLooper.idleMainLooper()

        val page = game.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ComplianceWebViewFragment>().firstOrNull()
        assertNotNull(page)
        // The page answers as its script does: the age gate with a birth year kept in its local storage.
        val bridge = (Defaults.SingletonHolder.instance as ComplianceComponentImpl).consentRepositoryProvider.get()
            .webAppInterface!!
        bridge.onResult(
            """{"t":"age_gate","rT":"success","p":{"sP":{"age_gate":{"v":"3.4.0","t":1,"r":{"agreed":true}}},""" +
                """"lS":{"O7ComplianceData_BirthYear":1990}}}""",
        )
        bridge.closeWebApp(false)
        ShadowLooper.idleMainLooper()

        assertTrue(completed)
        assertTrue(compliance.checker.checkAgeLimitPassed().allowed)
    }
}
