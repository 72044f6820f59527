/*
 * Looks up the three child views by id under the given root and wraps them in a binding whose
 * getRoot returns that root.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView
import com.ixtenix.talkinggingerplayground.R

/**
 * The views of R.layout.fls_loading_screen: the background, the progress text and the progress bar.
 */
class LoadingScreenBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val imgBackground: ImageView,
    @JvmField val outlineTxt: OutlineTextView,
    @JvmField val progressBar: ProgressBarView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): LoadingScreenBinding {
            val ids = intArrayOf(R.id.imgBackground, R.id.outlineTxt, R.id.progressBar)
            // ids and views share indices, and the casts below rely on this order: background,
            // progress text, progress bar.
            val views = ids.map { ViewBindings.findChildViewById<View>(view, it) }
            // indexOf(null) finds the first absent view, so the message names only that one even
            // when several are missing.
            val missing = views.indexOf(null)
            if (missing >= 0) {
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(ids[missing]))
            }
            // A root that is not a ConstraintLayout, or a child of the wrong class, fails here
            // with ClassCastException.
            return LoadingScreenBinding(
                view as ConstraintLayout,
                views[0] as ImageView,
                views[1] as OutlineTextView,
                views[2] as ProgressBarView,
            )
        }
    }
}
