/*
 * Handles two single-argument callbacks on the inventory binding: kind 0 passes a user's paying
 * flag to the ad manager, and any other kind launches banner-size work on a flow.
 */
package app.compliance.callbacks

import app.lifecycle.LifecycleOwnerHelper
import app.settings.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class NativeEventHandler(
    private val owner: FelisInventoryBinding,
    private val kind: Int,
) : (Any?) -> Unit {
    override operator fun invoke(arg: Any?) {
        when (kind) {
            // A null user leaves the paying flag unchanged.
            0 -> (arg as User?)?.let { user -> owner.adManager.setPayingUser(user.payingUser) }
            else -> {
                val flow = arg as Flow<*>
                LifecycleOwnerHelper.getLifecycleScope(owner.activity)
                    .launch { app.compliance.callbacks.BannerSizeUpdateJob(flow) }
                    .also { owner.bannerJob = it }
            }
        }
    }
}
