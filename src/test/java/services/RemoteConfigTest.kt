/*
 * Tests the remote config cache and the parsing of game time rules. The cache test builds
 * RemoteConfigCache by hand from four parts: a temporary file cache, a metadata store, the graph's
 * environment info and a service discovery over the core preferences. The version code held in the
 * metadata decides whether a load returns the saved config. The parsing test takes the repository
 * from the graph and switches the default time zone only inside try, restoring it in finally so
 * later tests keep their zone.
 */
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
import app.services2.FelisComponent
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import storage.cache.StorageCacheMetadata
import java.io.File
import java.nio.file.Files
import java.util.TimeZone
import javax.inject.Provider

/**
 * J6: the config cache keeps the config for the app version that stored it; an upgrade drops it with the chosen host.
 * A game time rule's play hours are local times on the rule's day.
 */
@RunWith(StartRunner::class)
class RemoteConfigTest {

    @Test
    fun cachedConfigIsReadBackUntilTheAppVersionChanges() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("felis_core", 0)
        val environmentInfo = AppServices.instance.environmentInfo
        val dir = Files.createTempDirectory("config").toFile()
        val lazyDir = DoubleCheck.lazy(Provider<File> { dir })
        val storage = FileStorageCache(lazyDir, StorageCacheMetadata(lazyDir, Dispatchers.IO), CoroutineScope(Dispatchers.IO))
        val metadata = RemoteConfigMetadataStore(app, MoshiSerializer(DoubleCheck.lazy(Provider { Moshi.Builder().build() })))
        val state = object : ApplicationState { override val lifecycle = ProcessLifecycleOwner.get().lifecycle }
        val discovery = SharedPrefsServiceDiscovery(app, state, DoubleCheck.lazy(Provider { prefs }))
        val cache = RemoteConfigCache(storage, metadata, DoubleCheck.lazy(Provider { environmentInfo }), DoubleCheck.lazy(Provider { discovery }))

        // The metadata says the config was stored by the running app version, so the load below
        // returns it.
        metadata.versionCode = environmentInfo.appVersionCode
        cache.save("{\"gts\":1}")
        // A chosen host is written after saving, so the second half can show that a version change
        // clears it too.
        prefs.edit().putString("ServiceDiscovery.appBaseUrl", "http://chosen.host").commit()
        assertEquals("{\"gts\":1}", cache.load())

        // A version one lower means the config came from before an upgrade: load returns null and
        // the chosen host is removed from the same preferences.
        metadata.versionCode = environmentInfo.appVersionCode - 1
        assertNull(cache.load())
        assertNull(prefs.getString("ServiceDiscovery.appBaseUrl", null))
    }

    @Test
    fun playHoursAreLocalTimesOfTheRulesDay() {
        val day = 1_704_067_200_000L // 2024-01-01T00:00Z
        val default = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) // UTC+8, no summer time
        try {
            // The payload holds one mode whose single rule covers the day, with one play interval
            // from 08:30 to 21:00.
            val config = (AppServices.instance as FelisComponent).remoteConfigRepositoryImplProvider.get().parseResponse(
                """{"aAGC":{"aGTs":[],"ms":[{"aGT":"a","mIP":1.0,"mME":1.0,"mIGTM":60,""" +
                    """"gTRs":[{"d":$day,"pIs":[{"sH":"08:30","eH":"21:00"}]}]}]}}"""
            )
            val interval = config.antiAddiction!!.modes.single().gameTimeRules.single().playIntervals.single()
            // The day starts at UTC midnight, which is 08:00 at UTC+8, so 08:30 local is day + 30
            // minutes and 21:00 local is 13:00 UTC, day + 13 hours.
            assertEquals(day + 30 * 60_000L, interval.startTimestamp)
            assertEquals(day + 13 * 3_600_000L, interval.endTimestamp)
        } finally {
            TimeZone.setDefault(default)
        }
    }
}
