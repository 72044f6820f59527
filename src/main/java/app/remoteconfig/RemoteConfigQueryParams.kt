/*
 * Builds the query parameter map for a remote config request, running on the given dispatcher.
 * Common parameters for the RemoteConfig signature type are copied as strings first. Then the
 * last-update time, an optional advertising id and an optional refresh reason are added.
 */
package app.remoteconfig

import app.info.EnvironmentInfo
import app.settings.CacheSource
import app.signature.SignatureType
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class RemoteConfigQueryParams(
    private val compliance: Compliance,
    private val environmentInfo: EnvironmentInfo,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    val dispatcher: CoroutineDispatcher
) {

    suspend fun generateParams(lastUpdated: Long, refreshReason: CacheSource?): Map<String, String> = withContext(dispatcher) {
        // LinkedHashMap keeps insertion order, so the common parameters come first. Keys added
        // later overwrite any common parameter with the same name.
        val result = LinkedHashMap<String, String>()
        commonQueryParamsProvider.generateParams(SignatureType.RemoteConfig)
            .forEach {
                result[it.key] = it.value.toString()
            }
        // Written as a decimal string, so 1500 becomes "1500".
        result["lU"] = lastUpdated.toString()
        addEncodedAdvertisingId(result)
        addRefreshReason(result, refreshReason)
        result
    }

    /**
     * Adds the advertising identifier to [params], if one is available.
     */
    private suspend fun addEncodedAdvertisingId(params: HashMap<String, String>) {
        environmentInfo.getComplianceAdvertisingId(compliance)?.apply {
            params["adId"] = this
        }
    }

    /**
     * GET parameter:
     *  gRT = [CacheSource.value]
     *
     * Not added when [refreshReason] is null or [CacheSource.ForceRefresh].
     */
    private fun addRefreshReason(query: HashMap<String, String>, refreshReason: CacheSource?) {
        if (refreshReason != null && refreshReason != CacheSource.ForceRefresh) {
            query["gRT"] = refreshReason.value
        }
    }
}
