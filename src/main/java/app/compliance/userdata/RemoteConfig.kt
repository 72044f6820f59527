package app.compliance.userdata

import androidx.fragment.app.FragmentActivity
import app.callbacks.Loader
import kotlinx.coroutines.flow.StateFlow

/**
 * The anti-addiction service: an optional module found by ServiceLoader (see app.runtime.ComponentFactory);
 * FelisAntiAddiction forwards to it.
 */
interface RemoteConfig : Loader<Unit> {
    fun getVisibility(): StateFlow<Boolean>?
    suspend fun showDialog(fragmentActivity: FragmentActivity)
    fun showFragment(fragmentActivity: FragmentActivity, position: Int)
    fun hideDialog(fragmentActivity: FragmentActivity)
    suspend fun getUserData(): AntiAddictionUserData?
    suspend fun onPause(fragmentActivity: FragmentActivity)
    suspend fun onResume(fragmentActivity: FragmentActivity)
    fun onPurchase(fragmentActivity: FragmentActivity, item: Boolean, iapId: String)
    suspend fun isAdultAgeGroup(): Boolean
    suspend fun isItemPriceExceedingLimit(price: Double): Boolean
    suspend fun hasReachedMonthlyLimit(price: Double): Boolean
    fun getStatus(): StateFlow<Status>?

    /** The service's state; its values are the module's own. */
    enum class Status
}
