package services

import androidx.lifecycle.ProcessLifecycleOwner
import app.appstate.ApplicationState
import app.remoteconfig.RemoteConfigCache
import app.remoteconfig.RemoteConfigMetadataStore
import app.servicediscovery.SharedPrefsServiceDiscovery
import com.ixtenix.felis.core.networking.cache.FileStorageCache
import com.squareup.moshi.Moshi
import dagger.internal.DoubleCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import networking.MoshiSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import app.services2.AppServices
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import storage.cache.StorageCacheMetadata
import java.io.File
import java.nio.file.Files
import javax.inject.Provider

/** J6: the config cache keeps the config for the app version that stored it; an upgrade drops it with the chosen host. */
@RunWith(StartRunner::class)
class RemoteConfigTest {

    @Test
    fun cachedConfigIsReadBackUntilTheAppVersionChanges() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("felis_core", 0)
        val environmentInfo = AppServices.instance.httpClient
        val dir = Files.createTempDirectory("config").toFile()
        val lazyDir = DoubleCheck.lazy(Provider<File> { dir })
        val storage = FileStorageCache(lazyDir, StorageCacheMetadata(lazyDir, Dispatchers.IO), CoroutineScope(Dispatchers.IO))
        val metadata = RemoteConfigMetadataStore(app, MoshiSerializer(DoubleCheck.lazy(Provider { Moshi.Builder().build() })))
        val state = object : ApplicationState { override val lifecycle = ProcessLifecycleOwner.get().lifecycle }
        val discovery = SharedPrefsServiceDiscovery(app, state, DoubleCheck.lazy(Provider { prefs }))
        val cache = RemoteConfigCache(storage, metadata, DoubleCheck.lazy(Provider { environmentInfo }), DoubleCheck.lazy(Provider { discovery }))

        metadata.versionCode = environmentInfo.appVersionCode
        cache.save("{\"gts\":1}")
        prefs.edit().putString("ServiceDiscovery.appBaseUrl", "http://chosen.host").commit()
        assertEquals("{\"gts\":1}", cache.load())

        metadata.versionCode = environmentInfo.appVersionCode - 1
        assertNull(cache.load())
        assertNull(prefs.getString("ServiceDiscovery.appBaseUrl", null))
    }
}
