package app.gamecenter

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import chat.ChatSessionHelper
import ads.inventory.LazyProvider
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.authentication.playgames.PlayGamesGameCenter
import messaging.EngineMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StartRunner

@RunWith(StartRunner::class)
class GameCenterBridgeTest {

    private class RecordingMessenger : EngineMessenger {
        val messages = mutableListOf<String>()
        override fun sendMessage(objectName: String, methodName: String, data: String) {
            messages += "$objectName.$methodName($data)"
        }
        override fun postMessage(method: String, params: String) = sendMessage("NativeInterface", method, params)
        override fun onEngineReady() {}
        override fun onMessengerReady() {}
        override fun flush() {}
        override fun close() {}
    }

    /**
     * J32: the engine asks for the achievements while signed out; the bridge on the activity's game center (as the
     * activity graph joins it: Play Games behind the sign-in check) signs in instead, then opens them once signed in,
     * and the engine hears that the dialog closed. Int ids go through the achievement table.
     */
    @Test
    fun achievementsAskedBeforeSignInOpenAfterIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gameCenter = ChatSessionHelper.getInstance().create(activity, LazyProvider(activity, 1))
        assertSame(gameCenter, ChatSessionHelper.getInstance().create(activity) { error("made twice") })
        val messenger = RecordingMessenger()
        val bridge = GameCenterBridge(activity, activity.lifecycleScope, messenger, AuthenticationProxy, gameCenter)

        bridge.openAchievements()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthenticationProxy.isSignedIn())
        assertEquals(listOf("NativeInterface._NativeDialogCancelled()"), messenger.messages)

        val services = PlayGamesGameCenter()
        val tableBridge = GameCenterBridge(activity, activity.lifecycleScope, messenger, AuthenticationProxy, services)
        tableBridge.unlockAchievement(2)
        tableBridge.unlockAchievement(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("achievement_ten_plays"), services.unlocked)
    }
}
