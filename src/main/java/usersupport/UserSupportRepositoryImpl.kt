/*
 * Builds support page URLs and keeps a pending-message flag in shared preferences.
 * getDestinationUrl adds to the given URL the common query parameters generated for the
 * user-support signature type, then the blocked hash, then a csm flag when AppStoreRegion reports
 * a China store. The flag methods switch to the storage dispatcher and read or write one boolean
 * key. Preferences are obtained through dagger.Lazy, so they are created only on first use.
 */
package usersupport

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import felis.services.NetworkDependencies
import app.signature.SignatureType
import app.support.AppStoreRegion

internal class UserSupportRepositoryImpl(
    private val networkUtils: NetworkDependencies,
    private val sharedPreferences: dagger.Lazy<SharedPreferences>,
    private val context: Context,
    private val storageDispatcher: CoroutineDispatcher,
) : UserSupportRepository {

    override suspend fun getDestinationUrl(url: String): String {
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()

        val commonParams =
            networkUtils.commonQueryParamsProvider.generateParams(SignatureType.UserSupport)
        for (key in commonParams.keys) {
            uriBuilder.appendQueryParameter(key, commonParams[key].toString())
        }

        uriBuilder.appendQueryParameter(
            "bH",
            networkUtils.serviceDiscovery.getBlockedHash()
        )

        if (AppStoreRegion.isChinaStore(context)) {
            uriBuilder.appendQueryParameter("csm", "true")
        }

        return uriBuilder.build().toString()
    }

    override suspend fun loadPendingMessageStatus(): Boolean = withContext(storageDispatcher) {
        // Returns false when the key was never stored.
        sharedPreferences.get().getBoolean(SHOULD_SHOW_PENDING_MESSAGE_KEY, false)
    }

    @SuppressLint("ApplySharedPref")
    override suspend fun storePendingMessageStatus(shouldShow: Boolean): Unit =
        withContext(storageDispatcher) {
            // commit writes synchronously, which is why this runs on the storage dispatcher.
            sharedPreferences.get().edit()
                .putBoolean(SHOULD_SHOW_PENDING_MESSAGE_KEY, shouldShow)
                .commit()

            Unit
        }

    companion object {

        private const val SHOULD_SHOW_PENDING_MESSAGE_KEY = "shouldShowPendingMessage"
    }
}
