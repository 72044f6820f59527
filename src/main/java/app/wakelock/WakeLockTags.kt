/*
 * Maps each wake lock to a tag string through weak keys, so an entry disappears once its lock is
 * garbage collected; @JvmField exposes the map to Java as a plain field.
 */
package app.wakelock

import android.os.PowerManager
import java.util.WeakHashMap

object WakeLockTags {
    @JvmField
    val wakeLockTags: WeakHashMap<PowerManager.WakeLock, String> = WeakHashMap()
}
