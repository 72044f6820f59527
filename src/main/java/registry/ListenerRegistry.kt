/*
 * Holds an optional Context and a set of listeners that tolerates concurrent iteration.
 */
package registry

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ListenerRegistry {

    @Volatile
    var context: Context? = null

    val listeners: MutableSet<RegistryListener> = CopyOnWriteArraySet()
}
