/*
 * Contract for publishing the display's safe area and obstruction areas as state flows. It also
 * has calls to start watching a root view, to react to window attachment and to let content extend
 * into the display cutout.
 */
package obstructions

import android.view.View
import app.settings.ObstructionArea
import kotlinx.coroutines.flow.StateFlow

interface DisplayObstructions {
    val safeAreaState: StateFlow<SafeArea>
    val obstructionsState: StateFlow<DetailedObstructions>

    fun finishInit(rootView: View)

    /** The same start, under the name the game activity's startup calls. */
    fun attachToView(rootView: View) = finishInit(rootView)
    fun onAttachedToWindow()
    fun enableDisplayCutout()

    data class DetailedObstructions (
        val safeArea: SafeArea,
        val obstructionAreas: List<ObstructionArea>,
    )

    data class SafeArea (
        val top: Int,
        val bottom: Int,
        val left: Int,
        val right: Int,
    )
}
