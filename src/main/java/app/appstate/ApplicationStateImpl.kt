/*
 * Reports the lifecycle of the whole process through ProcessLifecycleOwner, which the getter
 * fetches anew on every read.
 */
package app.appstate

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

class ApplicationStateImpl(
    application: Application
) : ApplicationState {

    override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
}
