/*
 * Fetches the remote config as text from a host chosen by service discovery. download builds an
 * executor from the config's service URLs and hands the inner run method to tryWithBackoff,
 * together with the connectivity observer and an ErrorReporter for the same config. Each run
 * builds query parameters and a post body, each on its provider's own dispatcher. It then logs,
 * tracks a request event and posts to the host. A failed response or an empty body ends run with
 * an HttpException.
 */
package app.remoteconfig

import app.settings.CacheSource
import app.settings.ConfigRoot
import remoteconfig.RemoteConfigRequestEvent
import retrofit2.HttpException
import kotlinx.coroutines.withContext
import app.provider2.LoggerHolder.logger
import org.slf4j.MarkerFactory

internal class DownloadConfigCoroutine(
    private val loader: RemoteConfigLoader,
    private val config: ConfigRoot?,
    private val timestamp: Long,
    private val request: CacheSource?
) {

    /**
     * Keeps its own copies of the outer values so that run takes only the host and can be passed
     * as a function reference.
     */
    private inner class DownloadConfigInnerCoroutine(
        private val loader: RemoteConfigLoader,
        private val timestamp: Long,
        private val request: CacheSource?,
        private val config: ConfigRoot?
    ) {

        // Posts the config request to the given host and returns the response body as text
        suspend fun run(host: String): String {
            // The previous timestamp and cache source feed the parameters, which are sent as
            // headers in the post below.
            val queryParams = loader.configQueryParams.get().let {
                withContext(it.dispatcher) {
                    it.generateParams(
                        lastUpdated = timestamp,
                        refreshReason = request
                    )
                }
            }

            val postBody = loader.postBody.get().let { postBody ->
                withContext(postBody.dispatcher) {
                    // Body assembly runs on the post body provider's dispatcher, not the caller's.
                    GenerateBodyCoroutine(postBody).run()
                }
            }

            // A null cache source is logged as "none".
            logger.debug(
                MarkerFactory.getMarker("RemoteConfig"),
                "Sending first request with " +
                        ("cacheSource=" + (request ?: "none"))
            )

            // The event is tracked before the post, so it is recorded even when the request then
            // fails; transmitTime is null without a config.
            loader.analytics.get()
                .track(
                    RemoteConfigRequestEvent(
                        libraryVersion = loader.environmentInfo.libraryVersion,
                        baseUrl = host,
                        transmitTime = config?.timeStamp,
                    )
                )

            loader.api.get().postTalkingFriends(
                baseUrl = host,
                headers = queryParams,
                data = postBody
            )
                .also { response ->
                    if (!response.isSuccessful) {
                        // Throwing here makes the failure leave run and reach tryWithBackoff.
                        throw HttpException(response)
                    }
                }.let { response ->
                    response.body()?.let { responseBody ->
                        logger.debug(MarkerFactory.getMarker("RemoteConfig"), "Got response!")
                        // let is inline, so this return leaves run with the body text; a null body
                        // falls through to the elvis throw.
                        return responseBody.string()
                    }
                        ?: throw HttpException(response)
                }
        }
    }

    suspend fun download(): Pair<String, String> {
        val requestExecutor = loader.serviceDiscovery.get()
            .createExecutor(config?.serviceUrls)

        return requestExecutor.tryWithBackoff(
            connectivityObserver = loader.connectivityObserver,
            onError = loader.ErrorReporter(config),
            block = DownloadConfigInnerCoroutine(loader, timestamp, request, config)::run
        )
    }
}
