/*
 * Wraps a back handler so it runs only while the lifecycle is at least STARTED; otherwise
 * onBackPressed returns false without calling it.
 */
package app.navigation

import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.navigation.Navigation

class LifecycleGuardedListener(private val lifecycle: Lifecycle,
                               val listener: Navigation.BackHandler) : Navigation.BackHandler {

    override fun onBackPressed()
            =  if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) listener.onBackPressed() else false
}
