/*
 * Combines a loader with the calls the game makes on its host activity: showing and hiding the
 * anti-addiction UI, passing on pause, resume and purchases, and answering age and spending-limit
 * questions. Most of these suspend, so callers run them in a coroutine. The flows are nullable,
 * which lets a service expose no visibility, status or play state at all, and the startup checks
 * have defaults, so a service only overrides the ones it supports.
 */
package app.compliance.userdata

import androidx.fragment.app.FragmentActivity as HostActivity
import app.callbacks.Loader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The anti-addiction service (found by ServiceLoader, fronted by FelisAntiAddiction), in the form
 * FelisAntiAddiction overrides and the config request reads.
 */
interface RemoteConfig : Loader<Unit> {
    fun getVisibility(): StateFlow<Boolean>?
    suspend fun showDialog(fragmentActivity: HostActivity)
    fun showFragment(fragmentActivity: HostActivity, position: Int)
    fun hideDialog(fragmentActivity: HostActivity)
    suspend fun getUserData(): AntiAddictionUserData?
    suspend fun onPause(fragmentActivity: HostActivity)
    suspend fun onResume(fragmentActivity: HostActivity)
    fun onPurchase(fragmentActivity: HostActivity, item: Boolean, iapId: String)
    suspend fun isAdultAgeGroup(): Boolean
    suspend fun isItemPriceExceedingLimit(price: Double): Boolean
    suspend fun hasReachedMonthlyLimit(price: Double): Boolean
    fun getStatus(): StateFlow<Status>?

    /**
     * The startup checks the splash flow runs in China (LorneTiaImpl.showWithProgress), in its call order. A service
     * without them verifies nothing, trusts the device time, never blocks play and shows no dialog.
     */
    suspend fun verifyUser(fragmentActivity: HostActivity) {}
    suspend fun isLocalTimeValid(): Boolean = true
    suspend fun showLocalTimeWarning(fragmentActivity: HostActivity) {}
    fun playStateFlow(): Flow<PlayState>? = null
    suspend fun showBlockedDialog(fragmentActivity: HostActivity) {}
    suspend fun showMinorPlayableDialog(fragmentActivity: HostActivity) {}

    enum class Status

    /** Whether the user may play now; the splash flow waits until ALLOWED, showing the blocked dialog on BLOCKED. */
    enum class PlayState { ALLOWED, BLOCKED }
}
