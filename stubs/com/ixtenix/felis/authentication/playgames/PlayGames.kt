// Stand-in for the Play Games sign-in service and its game center (achievements, leaderboards): a plain sign-in
// state and in-memory achievement and score records, so the app's sign-in and game center code can run. Nothing is
// sent anywhere. Loaded by ServiceLoader as the app's Authentication (META-INF/services).
package com.ixtenix.felis.authentication.playgames

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import auth.AuthenticationType
import com.ixtenix.felis.authentication.Authentication
import gamecenter.GameCenter
import java.util.concurrent.CopyOnWriteArrayList

class PlayGamesAuthentication : Authentication {

    private val listeners = CopyOnWriteArrayList<Authentication.AuthenticationStateListener>()
    private var signedIn = false

    override val isAvailable: Boolean get() = true
    override val isSignOutSupported: Boolean get() = true
    override val playerId: String? get() = if (signedIn) "player-1" else null
    override val playerDisplayName: String? get() = if (signedIn) "Player" else null

    override fun load(value: Context) {}
    override fun isConnected(): Boolean = signedIn
    override fun isSignedIn(): Boolean = signedIn
    override fun canSignIn(activity: Activity): Boolean = true
    override suspend fun ensureSignedIn(activity: Activity) = signIn(activity)

    override fun executeAction(activity: FragmentActivity, type: AuthenticationType, requestCode: Int, action: () -> Unit) {
        if (!signedIn) signIn(activity)
        action()
    }

    /**
     * Sign-in here succeeds at once, with no UI, and tells the listeners before returning; Play
     * Games signs in asynchronously and can fail.
     */
    override fun signIn(activity: Activity) = setSignedIn(true)
    override fun signOut(activity: Activity) = setSignedIn(false)
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun showAchievements(activity: Activity) {}

    override fun addListener(lifecycleOwner: LifecycleOwner, listener: Authentication.AuthenticationStateListener) {
        listeners += listener
    }

    override fun addLifecycleListener(lifecycleOwner: LifecycleOwner, listener: Authentication.AuthenticationLifecycleStateListener) {}

    override fun removeListener(listener: Authentication.AuthenticationStateListener) {
        listeners -= listener
    }

    override fun getVersion(context: Context): Int? = null

    private fun setSignedIn(value: Boolean) {
        if (signedIn == value) return
        signedIn = value
        listeners.forEach { it.onAuthenticationStateChanged(playerId, playerDisplayName) }
    }
}

class PlayGamesGameCenter : GameCenter {

    val unlocked = mutableSetOf<String>()
    val steps = mutableMapOf<String, Int>()
    val scores = mutableMapOf<String, Long>()

    override fun load(value: Activity) {}
    override fun isAvailable(): Boolean = true
    override fun submitScore(leaderboardId: String, score: Long) {
        // Keeps the largest score for each leaderboard; a Play Games leaderboard can be set so
        // that a smaller score ranks better.
        scores[leaderboardId] = maxOf(score, scores[leaderboardId] ?: Long.MIN_VALUE)
    }
    override fun showLeaderboard(leaderboardId: String, onComplete: GameCenter.Callback) = onComplete.onComplete()
    override fun showAchievements(onComplete: GameCenter.Callback) = onComplete.onComplete()
    override fun incrementAchievement(id: String, step: Int) {
        steps[id] = (steps[id] ?: 0) + step
    }
    override fun setAchievementProgress(id: String, percentComplete: Int) {
        steps[id] = percentComplete
    }
    override fun unlockAchievement(id: String) {
        unlocked += id
    }
}
