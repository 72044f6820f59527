package gamecenter

import app.support.ActivityScopedCache

/**
 * Shared cache of [GameCenter] instances.
 */
object GameCenterRegistry {
    @JvmField
    val gameCenterRegistry = ActivityScopedCache<GameCenter>()
}
