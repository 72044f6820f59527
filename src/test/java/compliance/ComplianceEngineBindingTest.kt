/*
 * Exercises the engine-side compliance binding over a resumed FragmentActivity and a messenger
 * that records only the method names passed to postMessage.
 */
package compliance

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.engine.messaging.EngineMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/**
 * J15/J17 engine side: the engine's compliance binding answers from the process's compliance (the one the start
 * loads) and hears the collection's end only while its activity is resumed.
 */
@RunWith(StartRunner::class)
class ComplianceEngineBindingTest {

    /**
     * Only method names are kept; the asserts need neither receiver, message nor params.
     */
    private val posted = mutableListOf<String>()
    private val messenger = object : EngineMessenger {
        override fun sendMessage(receiver: String, message: String, data: String) = Unit
        override fun postMessage(method: String, params: String) { posted += method }
        override fun flush() = Unit
        override fun close() = Unit
    }

    @Test
    fun engineQueriesAndCollectionCallbacks() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val binding = ComplianceBindingImpl(controller.get(), controller.get(), messenger)

        // Restricted until a state says otherwise; an unknown check name is refused.
        assertEquals(false, binding.isCompliant("INTEREST_BASED_ADS", "AdMob"))
        // The exception is caught inline instead of through the test annotation, so the checks
        // after it still run.
        assertTrue(runCatching { binding.isCompliant("SOMETHING_ELSE", "AdMob") }.exceptionOrNull() is IllegalArgumentException)
        // Nothing has been collected yet, so the age reads as 0.
        assertEquals(0, binding.getUserAge())

        binding.collectUserCompliancePreferences()
        // Idling the main looper runs the collection's posted work, whose end reaches the engine
        // as exactly one posted message.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("_OnUserCompliancePreferencesCollected"), posted)

        // Paused, the binding is no longer a listener.
        controller.pause()
        // After the pause the collection is asked for again, but the count stays at 1, so no
        // second message was posted.
        binding.collectUserCompliancePreferences()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, posted.size)
    }
}
