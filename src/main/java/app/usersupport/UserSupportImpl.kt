/*
 * Implements user support on top of a repository-held pending-message flag and the remote config.
 * Every write goes through storePendingMessageStatus, which saves the flag and then notifies the
 * registered listener. Opening the dialog or the center clears the flag first. After setListener
 * is called, each config state change starts a sync that copies the config's flag into the
 * repository when the two differ. Availability depends only on whether the remote config has a
 * non-blank URL.
 */
package app.usersupport

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import app.dispatch.HostActivity
import app.support.getPackageInfoCompat
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.Destination
import navigation.getNavigation
import usersupport.UserSupportRepository

class UserSupportImpl(
    private val repository: UserSupportRepository,
    private val activity: HostActivity,
    private val config: Config,
    private val scope: CoroutineScope,
) : UserSupport {

    /**
     * Only one listener is kept, and a later setListener call replaces it.
     */
    private var listener: UserSupport.PendingStatusListener? = null

    override fun showDialog() {
        scope.launch {
            storePendingMessageStatus(false)
            getNavigation(activity).navigateToRoute(
                Destination.UserSupportDialog
            );
        }
    }

    override suspend fun isAvailable(): Boolean {
        // A missing config, or a null, empty or blank URL, all count as unavailable.
        return !config.getRemoteConfig()?.url.isNullOrBlank();
    }

    override suspend fun isMessagePending(): Boolean {
        return repository.loadPendingMessageStatus();
    }

    override fun setListener(listener: UserSupport.PendingStatusListener) {
        this.listener = listener
        config.observeState().observe(activity) { handleConfigPendingMessageStatus() }
    }

    internal suspend fun storePendingMessageStatus(pending: Boolean) {
        repository.storePendingMessageStatus(pending)
        listener?.onStatusChanged(pending)
    }

    private fun handleConfigPendingMessageStatus() {
        scope.launch {
            // Without a remote config, nothing is synced.
            val remoteConfig = config.getRemoteConfig() ?: return@launch;
            if (remoteConfig.isNewMessagePending != repository.loadPendingMessageStatus()) {
                storePendingMessageStatus(remoteConfig.isNewMessagePending)
            }
        }
    }

    override fun showCenter() {
        scope.launch {
            storePendingMessageStatus(false)
            scope.launch {
                val url = config.getRemoteConfig()?.url ?: return@launch;
                val centerUrl = repository.getDestinationUrl(url);
                val packageInfo = activity.packageManager.getPackageInfoCompat(activity.packageName, PackageManager.GET_ACTIVITIES)
                // Uses this activity's manifest orientation for the web view, falling back to
                // sensor portrait when the activity isn't listed.
                val activityInfo = packageInfo.activities?.firstOrNull { it.name == activity::class.java.name }
                getNavigation(activity).navigateToRoute(
                    Destination.WebView2(centerUrl, "O7UserSupport", true, false, activityInfo?.screenOrientation ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                );
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0;
    }
}
