package services

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.appstate.ApplicationState
import app.info.AdvertisingIdInfoManager
import app.info.EnvironmentInfoImpl
import app.info.SystemInfoProvider
import com.ixtenix.felis.core.info.AppBuildType
import dagger.internal.DoubleCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uid.UidRetriever
import javax.inject.Provider

/** J9: environment info from the package, resources and the core preferences; first launch and app token kept over runs. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentInfoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("felis_core", 0)

    private fun environmentInfo() = environmentInfo(app, prefs)

    @Test
    fun valuesComeFromThePackageAndResourcesAndFirstLaunchIsReportedOnce() = runBlocking {
        val first = environmentInfo()

        assertEquals(app.packageName, first.appId)
        assertEquals(app.packageName, first.backendAppId)
        assertEquals("Android", first.platform)
        assertEquals(AppBuildType.RELEASE, first.appBuildType)
        assertEquals(null, first.appBuildFlavor)
        assertEquals("TalkingGingerPlayground/${first.appVersionName} (${app.packageName}; Android; ${first.libraryVersion}) (gzip)", first.userAgentName)
        assertTrue(first.internalStoragePath.endsWith("/.outfit7"))
        assertEquals("uid-1", first.getUid())
        assertTrue(first.isFirstLaunch())
        assertTrue(first.isFirstLaunch())

        val next = environmentInfo()
        assertEquals(false, next.isFirstLaunch())
        assertEquals(first.appToken, next.appToken)
    }
}

/** The app's own EnvironmentInfoImpl over the given core preferences, for the services tests. */
internal fun environmentInfo(app: Application, prefs: android.content.SharedPreferences) = EnvironmentInfoImpl(
    object : ApplicationState { override val lifecycle = ProcessLifecycleOwner.get().lifecycle },
    app,
    object : UidRetriever {
        override val uid = "uid-1"
        override suspend fun awaitUid() = "uid-1"
        override fun addListener(listener: UidRetriever.UidListener) = Unit
        override suspend fun setUid(uid: String) = Unit
        override fun register(application: Application) = Unit
    },
    AdvertisingIdInfoManager(app, Dispatchers.Main, CoroutineScope(Dispatchers.Default), dagger.Lazy<advertising.AdvertisingIdProvider?> { null }),
    DoubleCheck.lazy(Provider { prefs }),
    SystemInfoProvider(Provider<android.content.Context> { app }, emptyList()),
    Dispatchers.IO,
)
