/*
 * Holds a FragmentActivity weakly and, at construction, registers a lifecycle observer on it, so
 * that when the activity is destroyed the observer is removed and the reference dropped. After
 * that, getActivity returns null.
 */
package app.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

internal class LifecycleActivityHolder(activity: FragmentActivity) {
    /**
     * A weak reference, so the holder alone does not keep the activity alive.
     */
    private val activityRef: WeakReference<FragmentActivity?> = WeakReference(activity)

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            clearActivity()
        }

        override fun onCreate(owner: LifecycleOwner) {

        }

        override fun onStart(owner: LifecycleOwner) {

        }

        override fun onResume(owner: LifecycleOwner) {

        }

        override fun onPause(owner: LifecycleOwner) {

        }

        override fun onStop(owner: LifecycleOwner) {

        }
    }

    public fun getActivity(): FragmentActivity? = activityRef.get()

    fun clearActivity() {
        // The observer is removed before clear(), because getActivity() returns null afterwards
        // and the activity could no longer be reached. A second call finds null and does nothing.
        getActivity()?.lifecycle?.removeObserver(lifecycleObserver)
        activityRef.clear()
    }

    init {
        activity.lifecycle.addObserver(lifecycleObserver)
    }
}
