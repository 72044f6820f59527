/*
 * Keeps one lazily built value per activity in a concurrent map. The value is dropped when that
 * activity's lifecycle reports onDestroy.
 */
package app.support

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.activity.ComponentActivity as HostActivity
import java.util.concurrent.ConcurrentHashMap

/**
 * Map-like structure to store values, one for every [HostActivity].
 */
class ActivityScopedCache<T> {

    private val entries = ConcurrentHashMap<HostActivity, ValueHolder<T>>()

    internal fun getOrCreate(activity: HostActivity, factory: () -> T): T {
        var cached: ValueHolder<T>? = entries[activity]
        if (cached == null) {
            cached = ValueHolder(factory())

            // Lifecycle observers must be added on the main thread, so registration is posted
            // there.
            activity.runOnUiThread { deleteOnNextRecreation(activity) }

            // If another thread stored a value first, putIfAbsent returns it and that value wins,
            // so each activity keeps one value. A removal observer was still registered for the
            // discarded one.
            entries.putIfAbsent(activity, cached)?.also {
                cached = it
            }
        }
        return cached!!.value
    }

    private fun deleteOnNextRecreation(activity: HostActivity) {
        // The entry is removed once the observer receives its onDestroy callback
        activity.lifecycle.addObserver(CacheRemovalObserver(this, activity))
    }

    private class ValueHolder<out T>(val value: T)

    private class CacheRemovalObserver(private val cache: ActivityScopedCache<*>, private val activity: HostActivity) : DefaultLifecycleObserver {

        override fun onDestroy(owner: LifecycleOwner) {
            cache.entries.remove(activity)
        }
    }
}
