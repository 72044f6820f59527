/*
 * Feeds EngineMessengerImpl messages before and after its two readiness calls, and reads what
 * reaches a recording EngineBinding, in order. The messenger works on Dispatchers.Main, which
 * under Robolectric runs on the main looper, so each step idles that looper before checking.
 */
package messaging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ixtenix.engine.EngineBinding
import felis.services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/**
 * The app -> engine queue behind J3: messages wait until both the engine and the messenger are ready, then leave
 * in the order they were sent; later messages go straight through.
 */
@RunWith(start.StartRunner::class)
class EngineMessengerRulesTest {

    private val delivered = mutableListOf<String>()

    private val engine = object : EngineBinding {
        override fun startEngine() {}
        override fun stopEngine() {}
        // Records each delivery as "key.value(json)", the form the assertions compare.
        override fun sendEngineMessage(key: String, value: String, json: String) { delivered += "$key.$value($json)" }
        override fun quitWithCustomAd() = false
        override fun showSettingsActivity() {}
    }

    private val owner = object : LifecycleOwner {
        // A new registry stays in its initial state; the test never moves it.
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    private val messenger = EngineMessengerImpl(engine, ServiceLocator.config, owner, CoroutineScope(Dispatchers.Main))

    @Test
    fun messagesWaitForBothSidesThenLeaveInOrder() {
        messenger.sendMessage("Game", "first", "1")
        // postMessage takes no object name; the expected list below shows it delivered to
        // "NativeInterface".
        messenger.postMessage("second", "2")
        messenger.onEngineReady()
        ShadowLooper.idleMainLooper()
        // Passing the list as the message shows anything that leaked out too early.
        assertTrue(delivered.toString(), delivered.isEmpty())

        messenger.onMessengerReady()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Game.first(1)", "NativeInterface.second(2)"), delivered)

        messenger.sendMessage("Game", "third", "")
        ShadowLooper.idleMainLooper()
        // Once both sides are ready, an empty data string still goes out immediately, as empty
        // parentheses.
        assertEquals("Game.third()", delivered.last())
    }
}
