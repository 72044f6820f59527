/*
 * Carries game-center calls from the game engine to GameCenter on activityScope. Integer ids are
 * first mapped to string ids through tables read from string-array resources. Opening achievements
 * or a leaderboard while signed out records the request and starts sign-in instead. The
 * authentication listener registered in init then replays the recorded request once the player is
 * signed in. Closing a shown screen is reported back to the engine through engineMessenger. When
 * gameCenter is null, every call does nothing.
 */
package app.gamecenter

import android.util.SparseArray
import app.dispatch.HostActivity
import app.logging.AppLogger
import app.provider2.LoggerHolder
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.talkinggingerplayground.R
import gamecenter.GameCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import messaging.EngineMessenger

class GameCenterBridge(
    private val activity: HostActivity,
    private val activityScope: CoroutineScope,
    private val engineMessenger: EngineMessenger,
    private val authentication: Authentication,
    private val gameCenter: GameCenter?,
) : GameCenterBinding {

    /**
     * Both tables are built during construction from resources, so a malformed entry makes the
     * constructor throw.
     */
    private var achievementIds = loadIdMap(R.array.achievements)
    private var leaderboardIds = loadIdMap(R.array.leaderboard)

    /**
     * Pending-request state, written by the open methods and cleared by the sign-in listener; -1
     * and "" mean nothing pending.
     */
    private var openAchievementsAfterSignIn = false

    private var openLeaderboardAfterSignInIdLegacy = -1
    private var openLeaderboardAfterSignInId: String = ""

    private val logTag = "FelisGameCenterBinding"

    /**
     * Each entry is "<int> <id>" split on single spaces; for example, "7 abc" maps 7 to "abc". A
     * non-numeric first part or a missing second part throws.
     */
    fun loadIdMap(arrayResourceId: Int): SparseArray<String> {
        val ids = SparseArray<String>()
        val idStrings = activity.resources.getStringArray(arrayResourceId)
        for (idString in idStrings) {
            val parts = idString.split(" ")
            ids.put(parts[0].toInt(), parts[1])
        }
        return ids
    }

    /**
     * Shared by every show call; when the screen completes, the engine is told via
     * "_NativeDialogCancelled" on "NativeInterface".
     */
    private val gameCenterCallback = object : GameCenter.Callback {
        override fun onComplete() {
            engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }
    }

    init {
        authentication.addListener(activity, object : Authentication.AuthenticationStateListener {
            // What the game asked to open before sign-in opens once the player is signed in.
            override fun onAuthenticationStateChanged(playerId: String?, playerDisplayName: String?) {
                // State changes that leave the player signed out keep any pending request for a
                // later sign-in.
                if (!authentication.isSignedIn()) return
                if (openAchievementsAfterSignIn) {
                    openAchievementsAfterSignIn = false
                    openAchievements()
                }
                if (openLeaderboardAfterSignInId.isNotEmpty()) {
                    // The slot is cleared before the call, so if openLeaderboard finds the player
                    // signed out again, it can record the request afresh.
                    val id = openLeaderboardAfterSignInId
                    openLeaderboardAfterSignInId = ""
                    openLeaderboard(id)
                }
                // The int slot is kept separately from the string slot, so both kinds of pending
                // request can be replayed on the same sign-in.
                if (openLeaderboardAfterSignInIdLegacy != -1) {
                    val id = openLeaderboardAfterSignInIdLegacy
                    openLeaderboardAfterSignInIdLegacy = -1
                    openLeaderboard(id)
                }
            }
        })
    }

    /**
     * Unlike the open methods, this does not check sign-in; it passes the request straight to
     * gameCenter.
     */
    override fun incrementAchievement(achievementId: String, steps: Int) {
        activityScope.launch {
            AppLogger.logTagged(logTag, "incrementAchievement")
            gameCenter?.incrementAchievement(achievementId, steps)
        }
    }

    override fun isAvailable(): Boolean {
        // Smart cast of the constructor val allows isAvailable on gameCenter without a safe call.
        return gameCenter != null && gameCenter.isAvailable()
    }

    /**
     * When signed out, the request is recorded as pending and authentication.signIn is
     * called instead.
     */
    override fun openAchievements() {
        // Sign-in is checked when the coroutine runs, not when the engine called.
        activityScope.launch {
            if (authentication.isSignedIn()) {
                AppLogger.logTagged(logTag, "openAchievements")
                gameCenter?.showAchievements(gameCenterCallback)
            } else {
                openAchievementsAfterSignIn = true
                authentication.signIn(activity)
            }
        }
    }

    override fun openLeaderboard(gameId: String) {
        activityScope.launch {
            if (authentication.isSignedIn()) {
                AppLogger.logTagged(logTag, "openLeaderboard")
                gameCenter?.showLeaderboard(gameId, gameCenterCallback)
            } else {
                // Only the latest request is kept; a second call before sign-in overwrites the
                // first.
                openLeaderboardAfterSignInId = gameId
                authentication.signIn(activity)
            }
        }
    }

    /**
     * Unknown ids are not in achievementIds, so get returns null and nothing reaches gameCenter;
     * the float argument is unused.
     */
    override fun setAchievementSteps(id: Int, steps: Int, ignored: Float) {
        activityScope.launch {
            val achievementId = achievementIds.get(id)
            if (achievementId != null) {
                AppLogger.logTagged(logTag, "setAchievementSteps")
                gameCenter?.setAchievementProgress(achievementId, steps)
            } else {
                LoggerHolder.getLoggerInstance()
            }
        }
    }

    override fun submitGameScore(gameId: String, score: Long) {
        activityScope.launch {
            AppLogger.logTagged(logTag, "submitGameScore")
            gameCenter?.submitScore(gameId, score)
        }
    }

    override fun unlockAchievement(achievementId: String) {
        activityScope.launch {
            AppLogger.logTagged(logTag, "unlockAchievement")
            gameCenter?.unlockAchievement(achievementId)
        }
    }

    override fun incrementAchievement(id: Int, steps: Int, ignored: Float) {
        activityScope.launch {
            val achievementId = achievementIds.get(id)
            if (achievementId != null) {
                AppLogger.logTagged(logTag, "incrementAchievement")
                gameCenter?.incrementAchievement(achievementId, steps)
            } else {
                LoggerHolder.getLoggerInstance()
            }
        }
    }

    /**
     * A signed-out request stores the raw int id, and the id is mapped only when the replayed call
     * runs after sign-in.
     */
    override fun openLeaderboard(id: Int) {
        activityScope.launch {
            if (authentication.isSignedIn()) {
                val leaderboardId = leaderboardIds.get(id)
                if (leaderboardId != null) {
                    AppLogger.logTagged(logTag, "openLeaderboard")
                    gameCenter?.showLeaderboard(leaderboardId, gameCenterCallback)
                } else {
                    LoggerHolder.getLoggerInstance()
                }
            } else {
                openLeaderboardAfterSignInIdLegacy = id
                authentication.signIn(activity)
            }
        }
    }

    /**
     * Maps the int id through leaderboardIds; an unknown id submits nothing.
     */
    override fun submitGameScore(id: Int, score: Long) {
        activityScope.launch {
            val leaderboardId = leaderboardIds.get(id)
            if (leaderboardId != null) {
                AppLogger.logTagged(logTag, "submitGameScore")
                gameCenter?.submitScore(leaderboardId, score)
            } else {
                LoggerHolder.getLoggerInstance()
            }
        }
    }

    /**
     * Same lookup as setAchievementSteps; an unknown id unlocks nothing.
     */
    override fun unlockAchievement(id: Int) {
        activityScope.launch {
            val achievementId = achievementIds.get(id)
            if (achievementId != null) {
                AppLogger.logTagged(logTag, "unlockAchievement")
                gameCenter?.unlockAchievement(achievementId)
            } else {
                LoggerHolder.getLoggerInstance()
            }
        }
    }

}
