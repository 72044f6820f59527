/*
 * Wraps another GameCenter so that score, achievement and leaderboard calls reach it only while
 * the user is logged in, with login checked on every call. Write calls are silently dropped when
 * logged out. The two show calls instead run their callback at once, so a caller waiting for
 * completion still continues. Availability and loading pass straight through whatever the login
 * state.
 */
package gamecenter

import android.app.Activity
import com.ixtenix.felis.authentication.Authentication

class AuthenticatedGameCenter(
    private val authentication: Authentication, private val gameCenter: GameCenter
) : GameCenter {
    override fun submitScore(leaderboardId: String, score: Long) {
        if (authentication.isLoggedIn()) {
            gameCenter.submitScore(leaderboardId, score)
        }
    }

    override fun showLeaderboard(leaderboardId: String, onComplete: GameCenter.Callback) {
        if (authentication.isLoggedIn()) {
            gameCenter.showLeaderboard(leaderboardId, onComplete)
        } else {
            // Completes immediately because no leaderboard is shown.
            onComplete.onComplete()
        }
    }

    override fun showAchievements(onComplete: GameCenter.Callback) {
        if (authentication.isLoggedIn()) {
            gameCenter.showAchievements(onComplete)
        } else {
            onComplete.onComplete()
        }
    }

    override fun incrementAchievement(id: String, step: Int) {
        if (authentication.isLoggedIn()) {
            gameCenter.incrementAchievement(id, step)
        }
    }

    override fun isAvailable() = gameCenter.isAvailable()

    override fun setAchievementProgress(id: String, percentComplete: Int) {
        if (authentication.isLoggedIn()) {
            gameCenter.setAchievementProgress(id, percentComplete)
        }
    }

    /**
     * Loading is delegated even when logged out.
     */
    override fun load(arg: Activity) = gameCenter.load(arg)

    override fun unlockAchievement(id: String) {
        if (authentication.isLoggedIn()) {
            gameCenter.unlockAchievement(id)
        }
    }
}
