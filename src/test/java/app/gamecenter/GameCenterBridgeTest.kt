/*
 * Drives the game center flow from a freshly set-up game activity. After signing out, the engine's
 * openAchievements call has to sign the player in first, and the engine must then hear the closed
 * dialog as NativeInterface._NativeDialogCancelled. The second half builds a GameCenterBridge by
 * hand over the activity's lifecycle scope and messenger, with a PlayGamesGameCenter it can
 * inspect, to check how integer achievement ids map to achievement names.
 */
package app.gamecenter

import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.authentication.playgames.PlayGamesGameCenter
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StartRunner

@RunWith(StartRunner::class)
class GameCenterBridgeTest {

    /**
     * J32: the player signed out after the start's automatic sign-in; the engine asks the game activity's game center
     * (Play Games behind the sign-in check, as the activity graph joins it) for the achievements; the bridge signs in
     * instead, then opens them once signed in, and the engine hears that the dialog closed. Int ids go through the
     * achievement table.
     */
    @Test
    fun achievementsAskedBeforeSignInOpenAfterIt() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Signing out after setup undoes the start's automatic sign-in, so the achievements call
        // starts from the signed-out case.
        AuthenticationProxy.signOut(game)
        assertFalse(AuthenticationProxy.isSignedIn())
        // Only messages sent after this count are checked, so startup traffic can't satisfy or
        // spoil the filter below.
        val from = UnityPlayer.getSentMessages().size
        (UnityPlayer.callActivity("getGameCenter") as GameCenterBinding).openAchievements()
        // Idling the main looper lets the posted sign-in and dialog callbacks run before the
        // asserts read their effects.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthenticationProxy.isSignedIn())
        assertEquals(listOf("NativeInterface._NativeDialogCancelled()"),
            UnityPlayer.getSentMessages().drop(from).filter { "DialogCancelled" in it })

        val services = PlayGamesGameCenter()
        val tableBridge = GameCenterBridge(game, game.lifecycleScope, game.engineMessenger, AuthenticationProxy, services)
        // Id 2 resolves through the achievement table to achievement_ten_plays, while id 9 adds
        // nothing to the unlocked set, so exactly one name is expected.
        tableBridge.unlockAchievement(2)
        tableBridge.unlockAchievement(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("achievement_ten_plays"), services.unlocked)
    }
}
