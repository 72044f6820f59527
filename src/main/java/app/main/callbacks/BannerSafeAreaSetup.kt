/*
 * While the activity is at least started, keeps the banner host container's margins in step with
 * the safe area insets from the activity's display obstructions. Each emitted inset set rewrites
 * all four margins. When the alignment resource flag is true, both horizontal margins are zero, so
 * only the top and bottom insets apply.
 */
package app.main.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixtenix.felis.MainActivity
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.flow.collect

class BannerSafeAreaSetup(val activity: MainActivity) {
    suspend fun run() {
        // Collection runs only while the activity is STARTED, stops below that state and restarts
        // on the next start.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.displayObstructions.safeAreaState.collect { insets ->
                val layoutParams = activity.bannerHostContainer.layoutParams as ConstraintLayout.LayoutParams
                val shouldAlignLeft = activity.resources.getBoolean(R.bool.felis_inventory_align_banners_absolute_center)
                layoutParams.setMargins(
                    if (shouldAlignLeft) 0 else insets.left,
                    insets.top,
                    if (shouldAlignLeft.not()) insets.right else 0,
                    insets.bottom
                )
                // Assigning the params back is what applies the changed margins to the view.
                activity.bannerHostContainer.layoutParams = layoutParams
            }
        }
    }
}
