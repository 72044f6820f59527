// Stand-in for the game wall library's state helper (the maker's own, not served by any registry): sets a wall
// state flag.
package gamewallutil

import java.util.concurrent.atomic.AtomicBoolean

object StateUtils {
    @JvmStatic
    fun setState(state: AtomicBoolean, value: Boolean) = state.set(value)
}
