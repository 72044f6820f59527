/*
 * Defines game service operations for scores, leaderboards and achievements, loaded with an
 * Activity; the two show calls report back through Callback.
 */
package gamecenter

import android.app.Activity
import app.callbacks.Loader

interface GameCenter : Loader<Activity> {
    fun submitScore(leaderboardId: String, score: Long)
    fun showLeaderboard(leaderboardId: String, onComplete: Callback)
    fun showAchievements(onComplete: Callback)
    fun incrementAchievement(id: String, step: Int)
    fun isAvailable(): Boolean
    fun setAchievementProgress(id: String, percentComplete: Int)
    fun unlockAchievement(id: String)

    interface Callback {
        fun onComplete()
    }
}
