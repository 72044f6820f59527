/*
 * Checks LoadingScreenBindingImpl on its own, with recording implementations of the screen,
 * messenger and startup flow, so every number the binding passes to the screen can be compared
 * exactly. Each recorder is a field of the test instance, which JUnit renews for every test, so
 * lists and counters start empty each time.
 */
package loadingscreen

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.lornetia.SplashAdLoader
import com.ixtenix.felis.loadingscreen.LoadingScreen
import messaging.EngineMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The loading screen's rules behind J5: the engine's progress fills the first nine tenths of the bar and the
 * post-loading dialog the last tenth; the dialog flow runs once and its end reaches the engine; after hide the screen takes no more progress.
 */
@RunWith(start.StartRunner::class)
class LoadingScreenRulesTest {

    /**
     * Every value the binding passes to the screen's setProgress, in call order.
     */
    private val shown = mutableListOf<Float>()

    private val screen = object : LoadingScreen {
        override fun load(value: Context) {}
        override fun showOverlay(activity: FragmentActivity, width: Int, height: Int) {}
        override fun hide() {}
        override fun dismiss() {}
        override fun setProgress(value: Float) { shown += value }
        override fun setProgressText(value: String, color: Int, alpha: Int) {}
    }

    private val sent = mutableListOf<String>()

    private val messenger = object : EngineMessenger {
        override fun sendMessage(objectName: String, methodName: String, data: String) { sent += methodName }
        override fun onEngineReady() {}
        override fun onMessengerReady() {}
        override fun postMessage(method: String, params: String) {}
        override fun flush() {}
        override fun close() {}
    }

    private var flowsStarted = 0

    /** The startup flow: reports half its progress, then it is done. */
    private val flow = object : SplashAdLoader {
        // Calls back at once, so the binding never waits for the ad before moving on.
        override fun loadAd(onReady: () -> Unit) = onReady()
        override fun showWithProgress(onProgressUpdated: (progress: Float) -> Unit, onDone: () -> Unit) {
            // Counts starts of the flow; the test expects one even though the dialog is requested
            // twice.
            flowsStarted++
            onProgressUpdated(0.5f)
            // Reports 0.5 and finishes synchronously, so the dialog is over before
            // showPostLoadingDialog returns.
            onDone()
        }
        override fun addCompletionListener(listener: () -> Unit) {}
    }

    private val binding = LoadingScreenBindingImpl(messenger, RuntimeEnvironment.getApplication(), screen)

    @Test
    fun engineProgressFillsNineTenthsAndTheDialogTheRest() {
        binding.setProgress(0.5f)
        binding.setProgress(1f)
        binding.setup(FragmentActivity(), flow)
        // Setting up the flow does not count as showing; only showPostLoadingDialog makes
        // isShowing true.
        assertFalse(binding.isShowing())
        binding.showPostLoadingDialog()
        // The second request is ignored. It neither restarts the flow nor adds progress, which
        // keeps shown at three values.
        binding.showPostLoadingDialog()
        assertEquals(3, shown.size)
        // Worked out: engine 0.5 gives 0.5 × 0.9 = 0.45, engine 1 gives 0.9, and the flow's 0.5
        // gives 0.9 + 0.5 × 0.1 = 0.95. The 1e-6 tolerance absorbs float rounding.
        listOf(0.45f, 0.9f, 0.95f).forEachIndexed { i, expected -> assertEquals(expected, shown[i], 1e-6f) }
        assertEquals(1, flowsStarted)
        assertTrue(binding.isShowing())
        // The engine is told once that the dialog closed; the anti-addiction flag goes only in a China build.
        assertEquals(listOf("_OnPostLoadingDialogClosed"), sent)
    }

    @Test(expected = IllegalStateException::class)
    fun progressAfterHideFails() {
        // After hide, the binding refuses progress with IllegalStateException instead of passing
        // it to the screen.
        binding.hide()
        binding.setProgress(0.5f)
    }
}
