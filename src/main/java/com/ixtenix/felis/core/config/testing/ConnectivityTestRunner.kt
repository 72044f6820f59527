/*
 * Runs the config-requested reachability check as a suspend call. The URL list comes from the GDPR
 * config, each URL gets its own async job in the injected scope, and runTests returns only after
 * all jobs finish and the event is logged.
 */
package com.ixtenix.felis.core.config.testing

import analytics2.AnalyticsEvent
import app.analytics3.Analytics
import app.params.NetworkApi
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.squareup.moshi.Types
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import networking.JsonSerializer

/**
 * The connectivity test that the remote config asks for: each listed URL is fetched once, all at the same time, and
 * one analytics event reports how many answered, with the result of each URL as JSON. Nothing runs offline or when
 * the config lists no URL.
 */
class ConnectivityTestRunner(
    private val config: Config,
    private val analytics: Analytics,
    private val jsonParser: JsonSerializer,
    private val connectivityObserver: ConnectivityObserver,
    private val restApi: Lazy<NetworkApi>,
    private val coroutineScope: Lazy<CoroutineScope>,
) {

    suspend fun runTests() {
        val urls = config.getGdprConfig()?.urls.orEmpty()
        if (urls.isEmpty() || !connectivityObserver.isConnected()) return
        // The jobs run in the injected scope rather than the caller's. toMap keeps one entry per
        // URL, so [a, b, a] with only a reachable gives {a: true, b: false}, param3 1 and param4
        // 3.
        val results = urls.map { url -> coroutineScope.get().async { url to reachable(url) } }.awaitAll().toMap()
        val type = Types.newParameterizedType(Map::class.java, String::class.java, java.lang.Boolean::class.java)
        analytics.logEvent(
            AnalyticsEvent(
                groupId = "connectivity-test",
                eventId = "result",
                data = jsonParser.toJsonType(type, results),
                param3 = results.count { it.value }.toLong(),
                param4 = urls.size.toLong(),
            )
        )
    }

    private suspend fun reachable(url: String): Boolean =
        try {
            // Any exception from the request or from close counts as unreachable, and the body is
            // closed without being read.
            restApi.get().getRaw(url).close()
            true
        } catch (e: Exception) {
            false
        }
}
