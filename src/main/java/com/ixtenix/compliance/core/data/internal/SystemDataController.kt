/*
 * Supplies the device advertising-id info and reloads it when the app process returns to the
 * foreground. Construction finds at most one AdvertisingIdProvider through ServiceLoader, observes
 * the process lifecycle and starts a first load on the main dispatcher. Each load runs against a
 * fresh CountDownLatch, and requireAdvertisingIdInfo waits on that latch for up to two seconds
 * before returning the stored value.
 */
package com.ixtenix.compliance.core.data.internal

import advertising.AdvertisingIdInfo
import advertising.AdvertisingIdProvider

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.ArrayList
import java.util.ServiceLoader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.provider2.LoggerHolder

import org.slf4j.MarkerFactory

import systemdata.SystemDataProvider

import tracking.AdTrackingListener

internal class SystemDataController(
    private val listener: AdTrackingListener,
    private val appContext: Context
) : SystemDataProvider,
    CoroutineScope,
    DefaultLifecycleObserver {
    /**
     * Swapped for a new latch on each refresh after the old one is counted down, which releases
     * anyone still waiting on a superseded load.
     */
    private var refreshLatch = CountDownLatch(1)
    private var advertisingIdInfo: AdvertisingIdInfo? = null
    private val adProvider: AdvertisingIdProvider?

    init {
        // at most one provider implementation may be registered
        val iterator = ServiceLoader.load(
            AdvertisingIdProvider::class.java,
            AdvertisingIdProvider::class.java.classLoader
        ).iterator()
        // Each provider gets load before the count check, so with two or more of them all are
        // loaded and construction then fails.
        val providers = ArrayList<AdvertisingIdProvider>()
        while (iterator.hasNext()) {
            val provider = iterator.next()
            provider.load(appContext)
            providers.add(provider)
        }
        if (providers.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '${AdvertisingIdProvider::class.java.name}'"
            )
        }
        adProvider = providers.firstOrNull()
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Declared above the second init block so that this flag and job are both set before that
     * block starts the first refresh.
     */
    private var needsRefresh: Boolean = true

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        refreshAdvertisingIdInfo()
    }

    override suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? = withContext(Dispatchers.IO) {
        val latch = refreshLatch

        try {
            // On timeout the caller releases the latch itself, so later waiters on the same latch
            // return at once.
            if (!latch.await(2L, TimeUnit.SECONDS)) {
                latch.countDown()
            }
        } catch (e: InterruptedException) {
            LoggerHolder.logger
            MarkerFactory.getMarker("Compliance")
        }

        LoggerHolder.logger
        MarkerFactory.getMarker("Compliance")
        getAdvertisingIdInfo()

        return@withContext getAdvertisingIdInfo()
    }

    @Synchronized
    override fun getAdvertisingIdInfo(): AdvertisingIdInfo? = advertisingIdInfo

    override fun q(owner: LifecycleOwner) {
        refreshAdvertisingIdInfo()
    }

    override fun I(owner: LifecycleOwner) {
        // refresh the advertising id again the next time q is called
        needsRefresh = true
    }

    private fun refreshAdvertisingIdInfo() {
        if (!needsRefresh) {
            return
        }
        needsRefresh = false
        refreshLatch.countDown()
        refreshLatch = CountDownLatch(1)
        launch {
            // Without a provider nothing ever loads, so the latch is released at once and callers
            // get null.
            if (adProvider == null) {
                LoggerHolder.logger
                MarkerFactory.getMarker("Compliance")
                refreshLatch.countDown()
                return@launch
            }
            advertisingIdInfo = adProvider.loadAdvertisingIdInfo(appContext)

            val currentValue = getAdvertisingIdInfo()
            // Null info counts as limited tracking, so the listener gets true; otherwise it gets
            // the info's own flag.
            listener.onLimitAdTrackingChanged(currentValue == null || currentValue.isLimitAdTrackingEnabled)
            LoggerHolder.logger
            MarkerFactory.getMarker("Compliance")
            getAdvertisingIdInfo()
            refreshLatch.countDown()
        }
    }
}
