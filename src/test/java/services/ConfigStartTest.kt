package services

import testing.awaitMain
import android.app.Activity
import android.net.ConnectivityManager
import app.services2.AppServices
import app.settings.CacheSource
import app.settings.LoadResult
import backend.Backend
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.StartRunner
import testing.markOnline
import java.util.concurrent.TimeUnit

/**
 * J6 (and J8's connectivity test) through the start: when the app comes to the foreground the config is posted to the
 * backend, parsed, cached and kept for a day unless a refresh reason asks for a new one; the connectivity test it
 * names is run.
 */
@RunWith(StartRunner::class)
class ConfigStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun configRequests() = Backend.requests.count { it.path == "/rest/talkingFriends/v5" }

    private fun startOnline() {
        markOnline()
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    @Test
    fun configIsFetchedAtStartAndFetchedAgainOnlyForARefreshReason() {
        val config = AppServices.instance.config
        val before = configRequests()
        startOnline()
        awaitMain(200) { configRequests() > before && config.state.value == LoadResult.Idle }

        assertEquals(before + 1, configRequests())
        assertEquals(listOf(Backend.url), runBlocking { config.getPrivacy() }?.appHostnameProviderList)
        // The user's placement flags: the backend turns COPPA on for a user in the US (Robolectric's locale).
        assertEquals(true, runBlocking { config.placements() }.bool("AreCoppaEnabled"))
        // J8: the loaded config names the connectivity test URL, which is then called.
        awaitMain(200) { Backend.requests.any { it.path == "/rest/connectivity-test" } }
        assertEquals(true, Backend.requests.any { it.path == "/rest/connectivity-test" })

        config.refresh()
        awaitMain(200) { false }
        assertEquals(before + 1, configRequests())

        config.refresh(CacheSource.ForceRefresh)
        awaitMain(200) { configRequests() > before + 1 }
        assertEquals(before + 2, configRequests())
    }

    @Test
    fun anObserverHearsItsFirstValueEvenWhenNullAndARefreshRuns() {
        val config = AppServices.instance.config
        startOnline()
        awaitMain(200) { config.state.value == LoadResult.Idle }

        var heard = false
        // The getter suspends, as fetchConfig does while the cache is read, and the refresh's state changes come first.
        config.withConfig<String> { delay(1000); null }.observeForever { heard = true }
        val requests = configRequests()
        config.refresh(CacheSource.ForceRefresh)
        awaitMain(200) { configRequests() > requests && config.state.value == LoadResult.Idle }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(heard)
    }
}
