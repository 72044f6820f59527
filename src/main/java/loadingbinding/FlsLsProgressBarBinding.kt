/*
 * Holds the root ConstraintLayout and its two child views, so callers reach them without lookups;
 * the root stays private and is exposed only as a View through getRoot.
 */
package loadingbinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarMaskView

/**
 * The views of R.layout.fls_ls_progress_bar: the bar's fill inside the mask that gives it its shape.
 */
class FlsLsProgressBarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fill: ImageView,
    @JvmField val mask: ProgressBarMaskView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
