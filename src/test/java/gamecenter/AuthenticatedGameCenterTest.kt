/*
 * Checks that AuthenticatedGameCenter forwards achievements and scores to the Play Games services
 * only once PlayGamesAuthentication has signed in. A showAchievements request made before sign-in
 * must still complete its callback.
 */
package gamecenter

import android.app.Activity
import com.ixtenix.felis.authentication.playgames.PlayGamesAuthentication
import com.ixtenix.felis.authentication.playgames.PlayGamesGameCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner

@RunWith(StartRunner::class)
class AuthenticatedGameCenterTest {

    /** J32: nothing reaches the game center before sign-in; a dialog asked for then still completes. */
    @Test
    fun forwardsOnlyWhenSignedIn() {
        // Built without setup(), so none of the activity's lifecycle callbacks run.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val authentication = PlayGamesAuthentication()
        val services = PlayGamesGameCenter()
        val gameCenter = AuthenticatedGameCenter(authentication, services)
        var completed = 0
        val callback = object : GameCenter.Callback { override fun onComplete() { completed++ } }

        gameCenter.unlockAchievement("achievement_first_play")
        gameCenter.showAchievements(callback)
        // Before sign-in the unlock never reaches the services, yet the dialog callback has
        // already run once.
        assertTrue(services.unlocked.isEmpty())
        assertEquals(1, completed)

        authentication.signIn(activity)
        gameCenter.unlockAchievement("achievement_first_play")
        gameCenter.submitScore("leaderboard_high_score", 42)
        assertEquals(setOf("achievement_first_play"), services.unlocked)
        // The score map holds Long values, so the expected score is written 42L.
        assertEquals(42L, services.scores["leaderboard_high_score"])
    }
}
