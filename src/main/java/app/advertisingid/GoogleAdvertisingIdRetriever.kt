/*
 * Fetches the Google Play advertising id and its limit-ad-tracking flag on an IO dispatcher and
 * wraps them in an AdvertisingIdInfo. load must run before fetchAdvertisingIdInfo, because load
 * assigns the dispatcher that the fetch switches to.
 */
package app.advertisingid

import advertising.AdvertisingIdInfo
import advertising.AdvertisingIdProvider
import android.content.Context
import app.provider2.LoggerHolder
import app.services2.AppServices
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

class GoogleAdvertisingIdRetriever : AdvertisingIdProvider {
    private val logger = LoggerHolder.getLoggerInstance()
    /**
     * Set only in load; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dispatcher: CoroutineDispatcher

    override fun load(value: Context) {
        val context = value
        dispatcher = AppServices.instance.ioDispatcher
    }

    override suspend fun fetchAdvertisingIdInfo(context: Context): AdvertisingIdInfo? =
        withContext(dispatcher) {
            // Any exception from the Play services call is logged and turned into null, so the
            // method returns null instead of throwing.
            val info: AdvertisingIdClient.Info? = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (t: Exception) {
                logger.warn(
                    MarkerFactory.getMarker("AdvertisingId"), "Failed to retrieve info",
                )
                null
            }

            info?.let {
                logger.info(MarkerFactory.getMarker("AdvertisingId"), "Retrieved successfully")
                AdvertisingIdInfo(it.id, it.isLimitAdTrackingEnabled)
            }
        }
}
