package heartbeat

import android.net.NetworkCapabilities
import app.uid.UidRequestActivitiesHandler
import com.ixtenix.felis.core.networking.client.RetryConfigBuilder
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlinx.coroutines.CompletableDeferred
import networking.cache.CacheMode
import networking.client.ClientConfigBuilder
import uid.UidRetriever
import java.io.BufferedReader
import java.io.InputStream

internal object HeartbeatLambda {
    @JvmField
    val retryConfig: (RetryConfigBuilder) -> Unit = {
        it.enabled = true
        it.maxAttempts = Int.MAX_VALUE
        it.retryOnError = true
        it.listener = HeartbeatRequest.HeartbeatErrorListener()
    }

    @JvmField
    val invokeCallback = UidRetriever.UidListener::onUidChanged

    @JvmField
    val completeWithSuccess: (CompletableDeferred<UidRequestActivitiesHandler?>) -> Unit = { it.complete(UidRequestActivitiesHandler.Success()) }

    @JvmField
    val completeWithFailure: (CompletableDeferred<UidRequestActivitiesHandler?>) -> Unit = { it.complete(UidRequestActivitiesHandler.Failure()) }

    @JvmField
    val readStreamToString = { it: InputStream -> it.bufferedReader().use(BufferedReader::readText) }

    @JvmField
    val updateState: (ClientConfigBuilder) -> Unit = { it.configureCache(CacheMode.STATE_UPDATE) }

    @JvmField
    val hasInternetCapability = { it: NetworkCapabilities -> it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }

    @JvmField
    val onNetworkAvailable: (ConnectivityObserver.OnNetworkAvailableListener) -> Unit = { it.onNetworkAvailable() }

    @JvmField
    val executeRequest: (ClientConfigBuilder) -> Unit = { i ->
        i.configureCache(CacheMode.REQUEST_EXECUTION)
        val retryConfigBuilder = RetryConfigBuilder()
        retryConfig.invoke(retryConfigBuilder)
        i.retry = retryConfigBuilder.build()
    }
}
