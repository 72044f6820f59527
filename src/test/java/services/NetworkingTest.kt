package services

import app.params.NetworkApi
import app.servicediscovery.BaseUrlSource
import app.servicediscovery.DefaultHostNames
import backend.Backend
import com.ixtenix.felis.core.networking.cache.FileStorageCache
import dagger.internal.DoubleCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.interceptor.ServiceDiscoveryInterceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import storage.cache.StorageCacheMetadata
import java.io.File
import java.nio.file.Files

/** J7: requests to the placeholder host reach the backend named by the "backend.url" setting; the file cache. */
@RunWith(RobolectricTestRunner::class)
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
        val client = OkHttpClient.Builder()
            .addInterceptor(ServiceDiscoveryInterceptor(BaseUrlSource { DefaultHostNames.DEFAULT_HOST_NAMES[0] }))
            .build()
        val api = Retrofit.Builder().baseUrl("https://localhost/").client(client).build().create(NetworkApi::class.java)

        val response = api.getData("rest/connectivity-test", mapOf("q" to "1"), mapOf("X-Test" to "h"))

        assertEquals(200, response.code())
        val request = Backend.requests.last { it.path == "/rest/connectivity-test" }
        assertEquals("1", request.query["q"])
        assertEquals("h", request.header("X-Test"))
    }

    @Test
    fun fileCacheEntryIsReadBackByANewCacheOnTheSameDirectory() = runBlocking {
        val dir = Files.createTempDirectory("cache").toFile()
        val lazyDir = DoubleCheck.lazy(javax.inject.Provider<File> { dir })
        fun cache() = FileStorageCache(lazyDir, StorageCacheMetadata(lazyDir, Dispatchers.IO), CoroutineScope(Dispatchers.IO))

        cache().store("https://localhost/rest/x", "body", true)

        assertEquals("body", cache().load("https://localhost/rest/x")?.readBody())
        assertNull(cache().load("https://localhost/rest/y"))
    }
}
