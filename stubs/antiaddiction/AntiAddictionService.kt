// Stand-in for the anti-addiction service (China's player verification and limits for minors), which no registry
// serves: only the members the app calls. It answers from what the player gave: verifyUser takes the player's age
// from compliance's age gate (the birth year the player gave, against the region's age limit). A verified minor is
// blocked from play (the blocked dialog closes the game) and may not buy; an adult, or a player not yet verified, is
// not limited. It trusts the device time and shows no other dialog. Loaded by ServiceLoader (META-INF/services).
package antiaddiction

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.compliance.userdata.AntiAddictionUserData
import app.compliance.userdata.RemoteConfig
import app.compliance.userdata.RemoteConfig.PlayState
import com.ixtenix.felis.authentication.AuthenticationProxy
import felis.services.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AntiAddictionService : RemoteConfig {

    /** Null until verified; then whether the player passed the age gate. */
    @Volatile
    private var adult: Boolean? = null

    private val playState = MutableStateFlow(PlayState.ALLOWED)

    override fun load(value: Unit) {}

    override suspend fun verifyUser(fragmentActivity: FragmentActivity) {
        adult = ServiceLocator.compliance.subjectData.ageGate
        playState.value = if (adult == false) PlayState.BLOCKED else PlayState.ALLOWED
    }

    override fun playStateFlow(): StateFlow<PlayState> = playState

    override suspend fun showBlockedDialog(fragmentActivity: FragmentActivity) = suspendCancellableCoroutine { done ->
        AlertDialog.Builder(fragmentActivity)
            .setMessage("Play is not allowed for minors now.")
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                fragmentActivity.finish()
                if (done.isActive) done.resume(Unit)
            }
            .show()
    }

    override suspend fun getUserData(): AntiAddictionUserData? = adult?.let {
        AntiAddictionUserData(AuthenticationProxy.playerId.orEmpty(), if (it) "adult" else "minor")
    }

    override suspend fun isAdultAgeGroup(): Boolean = adult == true

    override suspend fun isItemPriceExceedingLimit(price: Double): Boolean = adult == false

    override suspend fun hasReachedMonthlyLimit(price: Double): Boolean = adult == false

    override fun getVisibility(): StateFlow<Boolean>? = null

    override fun getStatus(): StateFlow<RemoteConfig.Status>? = null

    override suspend fun showDialog(fragmentActivity: FragmentActivity) {}

    override fun showFragment(fragmentActivity: FragmentActivity, position: Int) {}

    override fun hideDialog(fragmentActivity: FragmentActivity) {}

    override suspend fun onPause(fragmentActivity: FragmentActivity) {}

    override suspend fun onResume(fragmentActivity: FragmentActivity) {}

    override fun onPurchase(fragmentActivity: FragmentActivity, item: Boolean, iapId: String) {}
}
