/*
 * Builds the ShareImpl on the first get() and returns that same instance on every later call.
 */
package provider

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.screenshot.ScreenshotProcessorImpl
import app.services2.AppServices
import share.ShareApi
import share.ShareImpl

/** The activity's share component: one ShareApi over the app's services, kept for the activity's life. */
internal class ValueProviderImpl(
    private val services: AppServices,
    private val activity: FragmentActivity,
) : ValueProvider {

    /**
     * Being lazy, this reads the activity's lifecycleScope at the first get() rather than at
     * construction; the screenshot processor works on the default dispatcher.
     */
    private val share: ShareApi by lazy {
        ShareImpl(
            activity, activity.lifecycleScope, services.mainDispatcher, services.defaultDispatcher, services.analytics,
            ScreenshotProcessorImpl(activity, services.defaultDispatcher),
        )
    }

    override fun get(): ShareApi = share
}
