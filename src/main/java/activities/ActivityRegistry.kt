/*
 * Keeps weak references to activities in registration order; entries skips any whose activity has
 * already been collected.
 */
package activities

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The activities of the process that are alive (created and not yet destroyed), oldest first; held weakly.
 * ActivityRegistryCallbacks keeps it.
 */
object ActivityRegistry {
    private val refs = CopyOnWriteArrayList<WeakReference<Activity>>()

    val entries: List<Activity>
        get() = refs.mapNotNull { it.get() }

    fun add(activity: Activity) {
        refs += WeakReference(activity)
    }

    fun remove(activity: Activity) {
        // Compared by identity, so only this exact instance leaves; cleared references are pruned
        // here too, since nothing else removes them.
        refs.removeAll { it.get() == null || it.get() === activity }
    }
}
