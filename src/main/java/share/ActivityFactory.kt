package share

import androidx.fragment.app.FragmentActivity as HostActivity
import app.usersupport.UserSupportImpl
import provider.ValueProviderImpl

/**
 * Builds the provider for the activity: kind 0 gives ValueProviderImpl, any other value
 * UserSupportImpl.
 */
internal class ActivityFactory(
    private val activity: HostActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke() =
        when (kind) {
            // Both branches load the multilingual config each time invoke is called.
            0 -> ValueProviderImpl(
                loadMultilingualConfig(),
                activity
            )
            else -> {
                UserSupportImpl(
                    loadMultilingualConfig(),
                    activity
                )}
        }
}
