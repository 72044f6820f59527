/*
 * By type: 0 returns the main dispatcher and 1 the region info, while any other value refreshes
 * game state and returns Unit.
 */
package app.main.callbacks

import com.ixtenix.felis.MainActivity

class MainActivityFunction(private val activity: MainActivity, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> activity.mainDispatcher
            1 -> activity.regionInfo
            else -> {
                activity.refreshGameState()
                Unit
            }
        }
    }
}
