/*
 * A single shared instance wraps the registry's per-activity cache: create returns the game center
 * cached for the activity, or runs the factory and caches its result.
 */
package chat

import app.dispatch.HostActivity
import app.support.ActivityScopedCache
import gamecenter.GameCenter
import gamecenter.GameCenterRegistry

/**
 * The activity graph's entry to the activity's game center: made by the factory the first time, then kept in
 * [GameCenterRegistry] for the activity. Null when no game center plug-in is registered.
 */
class ChatSessionHelper private constructor(private val cache: ActivityScopedCache<GameCenter?>) {

    /**
     * A factory result that is not a GameCenter throws ClassCastException here.
     */
    fun create(activity: HostActivity, factory: () -> Any?): GameCenter? =
        cache.getOrCreate(activity) { factory() as GameCenter? }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val instance = ChatSessionHelper(GameCenterRegistry.gameCenterRegistry as ActivityScopedCache<GameCenter?>)

        @JvmStatic
        fun getInstance(): ChatSessionHelper = instance
    }
}
