/*
 * Reapplies the owner's edge-to-edge setup to its content view on every system UI visibility
 * change.
 */
package app.systemui

import android.view.View

class SystemUiVisibilityListener(
    private val owner: SystemBarsController
) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        owner.activity.setupActivityEdgeToEdge(owner.contentView)
    }
}
