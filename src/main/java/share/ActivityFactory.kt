package share

import app.dispatch.HostActivity
import app.services2.AppServices
import app.velnolor.UserSupportInjector
import provider.ValueProviderImpl

/**
 * Builds the provider for the activity: kind 0 gives ValueProviderImpl, any other value
 * the user support component (UserSupportInjector, which builds UserSupportImpl).
 */
internal class ActivityFactory(
    private val activity: HostActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke() =
        when (kind) {
            // Both branches build a new component over the app services each time invoke is called.
            0 -> ValueProviderImpl(
                AppServices.instance,
                activity
            )
            else -> {
                UserSupportInjector(
                    AppServices.instance,
                    activity, null
                )}
        }
}
