/*
 * A loadable service that exposes the current fold state and later ones as a StateFlow.
 */
package largescreen

import app.callbacks.Loader
import app.dispatch.HostActivity
import kotlinx.coroutines.flow.StateFlow

interface LargeScreenService: Loader<HostActivity> {
    fun getFoldStates(): StateFlow<ConsentState>
}
