/*
 * Fronts the anti-addiction RemoteConfig with a singleton that forwards each call to a service
 * resolved lazily through ComponentFactory. Every method goes through the same nullable delegate.
 * With no service, actions do nothing, flow getters return null, and the boolean checks answer
 * with a fixed default instead of failing.
 */
package app.compliance.userdata

import app.dispatch.HostActivity
import app.runtime.ComponentFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

object FelisAntiAddiction : RemoteConfig {

    /**
     * Resolved once on first access and cached by lazy, including a null result, so a service that
     * appears later is not picked up.
     */
    private val delegate by lazy {
        ComponentFactory.getService()
    }

    /**
     * Null when no service exists, so callers must handle a missing flow as well as its values.
     */
    override fun getVisibility(): StateFlow<Boolean>? {
        return delegate?.getVisibility()
    }

    /** The visibility flow, under the name the game activity reads it by (sessions pause while it shows). */
    fun agreedFlow(): StateFlow<Boolean>? = getVisibility()

    override fun load(arg: Unit) {
    }

    override suspend fun showDialog(fragmentActivity: HostActivity) {
        delegate?.showDialog(fragmentActivity)
    }

    override fun showFragment(fragmentActivity: HostActivity, position: Int) {
        delegate?.showFragment(fragmentActivity, position)
    }

    override fun hideDialog(fragmentActivity: HostActivity) {
        delegate?.hideDialog(fragmentActivity)
    }

    override suspend fun getUserData(): AntiAddictionUserData? {
        return delegate?.getUserData()
    }

    override suspend fun onPause(fragmentActivity: HostActivity) {
        delegate?.onPause(fragmentActivity)
    }

    override suspend fun onResume(fragmentActivity: HostActivity) {
        delegate?.onResume(fragmentActivity)
    }

    override fun onPurchase(fragmentActivity: HostActivity, item: Boolean, iapId: String) {
        delegate?.let {
            it.onPurchase(fragmentActivity, item, iapId)
        }
    }

    override suspend fun isAdultAgeGroup(): Boolean {
        // With no service the user is treated as not adult.
        return delegate?.isAdultAgeGroup() ?: false
    }

    override suspend fun isItemPriceExceedingLimit(price: Double): Boolean {
        // Without a service no price counts as over the limit, so purchases are not blocked here.
        return delegate?.isItemPriceExceedingLimit(price) ?: false
    }

    override suspend fun hasReachedMonthlyLimit(price: Double): Boolean {
        // Same fallback: false, so no monthly limit is reached when the service is absent.
        return delegate?.hasReachedMonthlyLimit(price) ?: false
    }

    /**
     * The status flow is null without a service, like every other flow getter.
     */
    override fun getStatus(): StateFlow<RemoteConfig.Status>? {
        return delegate?.getStatus()
    }

    override suspend fun verifyUser(fragmentActivity: HostActivity) {
        delegate?.verifyUser(fragmentActivity)
    }

    /**
     * Without a service the device time is not questioned, so no warning shows.
     */
    override suspend fun isLocalTimeValid(): Boolean {
        return delegate?.isLocalTimeValid() ?: true
    }

    override suspend fun showLocalTimeWarning(fragmentActivity: HostActivity) {
        delegate?.showLocalTimeWarning(fragmentActivity)
    }

    /**
     * Null when there is no service: the splash flow then does not wait for play to be allowed.
     */
    override fun playStateFlow(): Flow<RemoteConfig.PlayState>? {
        return delegate?.playStateFlow()
    }

    override suspend fun showBlockedDialog(fragmentActivity: HostActivity) {
        delegate?.showBlockedDialog(fragmentActivity)
    }

    override suspend fun showMinorPlayableDialog(fragmentActivity: HostActivity) {
        delegate?.showMinorPlayableDialog(fragmentActivity)
    }
}
