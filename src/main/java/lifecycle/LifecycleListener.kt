package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** A lifecycle observer under the callback names the promo news manager overrides; each empty unless overridden. */
interface LifecycleListener : DefaultLifecycleObserver {
    fun onLifecycleCreate(owner: LifecycleOwner) {}
    fun onLifecycleStart(owner: LifecycleOwner) {}
    fun onLifecycleResume(owner: LifecycleOwner) {}
    fun onLifecyclePause(owner: LifecycleOwner) {}
    fun onLifecycleStop(owner: LifecycleOwner) {}
    fun onLifecycleDestroy(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) = onLifecycleCreate(owner)
    override fun onStart(owner: LifecycleOwner) = onLifecycleStart(owner)
    override fun onResume(owner: LifecycleOwner) = onLifecycleResume(owner)
    override fun onPause(owner: LifecycleOwner) = onLifecyclePause(owner)
    override fun onStop(owner: LifecycleOwner) = onLifecycleStop(owner)
    override fun onDestroy(owner: LifecycleOwner) = onLifecycleDestroy(owner)
}
