/*
 * Exercises three networking pieces, each built by hand: host rewriting by service discovery, the
 * file cache, and host fallback with backoff. Backend.start() runs once before the class, so its
 * url and its recorded requests are ready for every test. The fallback test builds its own
 * discovery over separate shared preferences, plus a connectivity monitor over a network given the
 * internet capability. It then checks which hosts failed, which host answered and what got stored.
 */
package services

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ProcessLifecycleOwner
import app.appstate.ApplicationState
import app.connectivity.CapabilityConnectivityMonitor
import app.params.NetworkApi
import app.servicediscovery.BaseUrlSource
import app.support.Hashing
import app.servicediscovery.DefaultHostNames
import app.servicediscovery.SharedPrefsServiceDiscovery
import app.settings.ServiceUrls
import backend.Backend
import com.ixtenix.felis.core.networking.cache.FileStorageCache
import dagger.internal.DoubleCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.interceptor.ServiceDiscoveryInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import storage.cache.StorageCacheMetadata
import java.io.File
import java.nio.file.Files

/** J7: requests to the placeholder host reach the backend named by the "backend.url" setting; the file cache. */
@RunWith(StartRunner::class)
class NetworkingTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun placeholderHostIsRewrittenToTheBackendWithQueryAndHeadersInTheirPlaces() = runBlocking {
        // The base URL source always names the first default host; the assertions below show the
        // request still reached the backend with its path intact.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServiceDiscoveryInterceptor(BaseUrlSource { DefaultHostNames.DEFAULT_HOST_NAMES[0] }))
            .build()
        val api = Retrofit.Builder().baseUrl("https://localhost/").client(client).build().create(NetworkApi::class.java)

        // The query map and the header map are passed separately; the backend's record shows each
        // landed in its own place, q in the query and X-Test as a header.
        val response = api.getData("rest/connectivity-test", mapOf("q" to "1"), mapOf("X-Test" to "h"))

        assertEquals(200, response.code())
        // The test takes the last matching request, not a single one, because the backend keeps
        // requests from every test in the class.
        val request = Backend.requests.last { it.path == "/rest/connectivity-test" }
        assertEquals("1", request.query["q"])
        assertEquals("h", request.header("X-Test"))
    }

    @Test
    fun fileCacheEntryIsReadBackByANewCacheOnTheSameDirectory() = runBlocking {
        val dir = Files.createTempDirectory("cache").toFile()
        // DoubleCheck.lazy resolves the directory provider once and shares it, so every cache
        // built below works on the same directory.
        val lazyDir = DoubleCheck.lazy(javax.inject.Provider<File> { dir })
        // Each call builds a new cache and new metadata, so the load below can succeed only
        // through what store left in the directory.
        fun cache() = FileStorageCache(lazyDir, StorageCacheMetadata(lazyDir, Dispatchers.IO), CoroutineScope(Dispatchers.IO))

        cache().store("https://localhost/rest/x", "body", true)

        assertEquals("body", cache().load("https://localhost/rest/x")?.readBody())
        // A URL that was never stored loads as null.
        assertNull(cache().load("https://localhost/rest/y"))
    }

    @Test
    fun aFailingHostIsTriedTwiceThenTheNextHostAnswersAndIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("service-discovery-test", 0)
        val state = object : ApplicationState { override val lifecycle = ProcessLifecycleOwner.get().lifecycle }
        val discovery = SharedPrefsServiceDiscovery(app, state, DoubleCheck.lazy(javax.inject.Provider { prefs }))
        // This is the only host configured; the assertions show it failed twice before discovery
        // fell back to Backend.url.
        val deadHost = "http://127.0.0.1:9"
        val failedHosts = mutableListOf<String>()
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        // Robolectric's active network lacks the internet capability until it is added, and the
        // monitor reads that capability to see the device as online.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, online)
        val connectivity = CapabilityConnectivityMonitor(app, state, CoroutineScope(Dispatchers.IO))

        // ServiceUrls carries only the failing host and its other five fields are null. The second
        // callback argument is the host that failed, appended in order. The block fetches the test
        // path from each candidate and returns the body, which is paired with the host that
        // answered.
        val (host, body) = runBlocking(Dispatchers.IO) { discovery.createExecutor(ServiceUrls(listOf(deadHost), null, null, null, null, null)).tryWithBackoff(
            connectivity,
            { _, failed, _ -> failedHosts += failed },
        ) { candidate -> OkHttpClient().newCall(Request.Builder().url("$candidate/rest/connectivity-test").build()).execute().use { it.body!!.string() } } }

        assertEquals(listOf(deadHost, deadHost), failedHosts)
        assertEquals(Backend.url, host)
        assertEquals(true, body.contains("/rest/connectivity-test"))
        // The answering host is kept under the appBaseUrl key, and the failed host is remembered
        // only by its hash.
        assertEquals(Backend.url, prefs.getString("ServiceDiscovery.appBaseUrl", null))
        assertEquals(Hashing.hash(deadHost), discovery.getBlockedHash())
    }
}
