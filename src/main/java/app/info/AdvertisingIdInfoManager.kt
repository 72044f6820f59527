/*
 * Keeps the device's advertising id info, fetched in the background, and hands out an encoded id
 * only when sharing is allowed. refreshAdvertisingId cancels any earlier fetch, installs a new
 * CompletableDeferred gate and launches a job on defaultScope; that job stores the result,
 * completes the gate and then notifies listeners on the main dispatcher. Readers wait on that gate
 * before reading the stored info: requireLimitedEncodedAdvertisingId waits for at most two
 * seconds, and awaitAdvertisingIdInfo waits with no limit. The volatile fields are written by
 * caller threads and by the coroutine. RequireAdvertisingIdInfoCoroutine turns a missing result
 * into an exception.
 */
package app.info

import advertising.AdvertisingIdInfo
import advertising.AdvertisingIdProvider
import android.content.Context
import networking.CryptoConstants
import dagger.Lazy
import app.provider2.LoggerHolder
import app.support.forEachSnapshot
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.slf4j.MarkerFactory
import kotlin.time.Duration.Companion.seconds

class AdvertisingIdInfoManager(
    private val context: Context,
    private val mainDispatcher: CoroutineDispatcher,
    internal val defaultScope: CoroutineScope,
    private val advertisingIdRetriever: Lazy<AdvertisingIdProvider?>
) {

    /**
     * The fetch now running; the next refresh cancels it, so only the newest fetch can publish a
     * result.
     */
    @Volatile
    private var refreshJob: Job? = null

    /**
     * Gate that readers await; it is null when no refresh is pending.
     */
    @Volatile
    private var refreshDeferred: CompletableDeferred<Unit>? = null

    /**
     * Stays null until a fetch returns info, and keeps its old value when a later refresh is
     * cancelled or finds no provider.
     */
    @Volatile
    internal var advertisingIdInfo: AdvertisingIdInfo? = null

    private val listeners = arrayListOf<EnvironmentInfo.AdvertisingIdListener>()

    fun refreshAdvertisingId() {
        // Cancelling first makes the old job's isActive checks fail, so it cannot overwrite fields
        // that now belong to the new refresh; completing the old gate releases anyone still
        // waiting on it.
        refreshJob?.cancel()
        refreshDeferred?.complete(Unit)
        refreshDeferred = CompletableDeferred()
        refreshJob = defaultScope.launch {
            // The provider is resolved on the background coroutine; a null provider means there is
            // no id source, and the gate is just completed.
            val advertisingIdRetriever = advertisingIdRetriever.get()
            if (advertisingIdRetriever == null) {
                LoggerHolder.getLoggerInstance()
                MarkerFactory.getMarker("AdvertisingId")
                if (isActive) {
                    refreshDeferred?.complete(Unit)
                }
            } else {
                val advertisingIdInfo = advertisingIdRetriever.fetchAdvertisingIdInfo(context)
                // A job cancelled while fetching drops its result here instead of replacing newer
                // state.
                if (isActive) {
                    this@AdvertisingIdInfoManager.advertisingIdInfo = advertisingIdInfo
                    refreshDeferred?.complete(Unit)
                    LoggerHolder.getLoggerInstance()
                    MarkerFactory.getMarker("AdvertisingId")

                    // The gate is completed before this, so waiters do not depend on listener
                    // callbacks finishing.
                    withContext(mainDispatcher) {
                        listeners.forEachSnapshot { listener ->
                            listener.onAdvertisingIdChanged(advertisingIdInfo)
                        }
                    }
                }
            }
            // Only a job that is still current clears the fields, so a cancelled job never nulls a
            // newer refresh's job or gate.
            if (isActive) {
                refreshJob = null
                refreshDeferred = null
            }
        }
    }

    /**
     * Returns null unless info exists, limit-ad-tracking is off, and either the resource flag is
     * false or the compliance checker allows sharing; for example, with the flag true and the
     * check not allowed, the result is null.
     */
    suspend fun requireLimitedEncodedAdvertisingId(complianceController: Compliance): String? {
        val advertisingIdInfo = withContext(defaultScope.coroutineContext) {
            refreshDeferred?.let {
                try {
                    withTimeout(2.seconds) {
                        it.await()
                    }
                } catch (e: TimeoutCancellationException) {
                    LoggerHolder.getLoggerInstance()
                    MarkerFactory.getMarker("AdvertisingId")
                    // Completing the gate on timeout keeps later callers from waiting again; the
                    // info read next may still be null.
                    it.complete(Unit)
                }
            }
            advertisingIdInfo
        }
        return if (advertisingIdInfo != null &&
            !advertisingIdInfo.isLimitAdTrackingEnabled &&
            complianceController.checker.let { checker ->
                !context.resources.getBoolean(R.bool.felis_limit_advertising_id_sharing) || checker.checkAdvertisingIdSharing().allowed
            }
        ) {
            // A null id yields null even when every check passes.
            advertisingIdInfo.id?.let { CryptoConstants.encodeBytes(it) }
        } else {
            null
        }
    }

    fun addWeakRef(listener: EnvironmentInfo.AdvertisingIdListener) {
        // Each call appends, so adding the same listener twice stores it twice.
        listeners.add(listener)
    }

    /** Waits for a refresh in progress, then returns the stored info (null when none was fetched). */
    internal suspend fun awaitAdvertisingIdInfo(): AdvertisingIdInfo? {
        // Unlike the two-second wait above, this has no timeout.
        refreshDeferred?.await()
        return advertisingIdInfo
    }
}

/** Suspends until the advertising id info is known; fails when it could not be fetched. */
internal class RequireAdvertisingIdInfoCoroutine(private val manager: AdvertisingIdInfoManager) {
    /**
     * A null result, including the case where there is no provider, becomes an
     * IllegalStateException.
     */
    suspend fun await(): AdvertisingIdInfo =
        manager.awaitAdvertisingIdInfo() ?: throw IllegalStateException("advertising id unavailable")
}
