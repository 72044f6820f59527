package app.gamecenter

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import chat.ChatSessionHelper
import com.ixtenix.felis.authentication.playgames.PlayGamesAuthentication
import com.ixtenix.felis.authentication.playgames.PlayGamesGameCenter
import gamecenter.AuthenticatedGameCenter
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
     * J32: the engine asks for the achievements while signed out; the bridge signs in instead, then opens them once
     * signed in, and the engine hears that the dialog closed. Int ids go through the achievement table.
     */
    @Test
    fun achievementsAskedBeforeSignInOpenAfterIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val authentication = PlayGamesAuthentication()
        val services = PlayGamesGameCenter()
        val gameCenter = ChatSessionHelper.getInstance().create(activity) { AuthenticatedGameCenter(authentication, services) }
        assertSame(gameCenter, ChatSessionHelper.getInstance().create(activity) { error("made twice") })
        val messenger = RecordingMessenger()
        val bridge = GameCenterBridge(activity, activity.lifecycleScope, messenger, authentication, gameCenter)

        bridge.openAchievements()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(authentication.isSignedIn())
        assertEquals(listOf("NativeInterface._NativeDialogCancelled()"), messenger.messages)

        bridge.unlockAchievement(2)
        bridge.unlockAchievement(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("achievement_ten_plays"), services.unlocked)
    }
}
