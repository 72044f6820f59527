/*
 * Looks up the banner container in the provided activity on each get() and returns the
 * RelativeLayout with id felis_banner_view.
 */
package app.di.activity

import android.app.Activity
import android.widget.RelativeLayout
import com.ixtenix.talkinggingerplayground.R
import dagger.internal.Factory
import javax.inject.Provider

class BannerLayoutFactory(private val activityProvider: Provider<Activity>) :
    Factory<RelativeLayout> {

    override fun get(): RelativeLayout {
        // The !! turns a missing view into a NullPointerException, so this must only run once the
        // activity's content layout containing felis_banner_view is in place.
        return activityProvider.get().findViewById<RelativeLayout>(R.id.felis_banner_view)!!
    }
}
