/*
 * Opens the achievement and leaderboard screens and sends unlocks, step counts and scores. Most
 * calls come in two overloads, one keyed by a string id and one by the game's int id. The int step
 * overloads take an extra float as well.
 */
package com.ixtenix.engine.gamecenter

/** The game's calls for achievements and leaderboards, by service id or by the game's int id. */
interface GameCenterBinding {
    fun isAvailable(): Boolean
    fun openAchievements()
    fun openLeaderboard(gameId: String)
    fun openLeaderboard(id: Int)
    fun unlockAchievement(achievementId: String)
    fun unlockAchievement(id: Int)
    fun incrementAchievement(achievementId: String, steps: Int)
    fun incrementAchievement(id: Int, steps: Int, ignored: Float)
    fun setAchievementSteps(id: Int, steps: Int, ignored: Float)
    fun submitGameScore(gameId: String, score: Long)
    fun submitGameScore(id: Int, score: Long)
}
