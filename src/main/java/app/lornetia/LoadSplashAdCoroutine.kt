/*
 * Suspends the startup flow until one of the splash ad's callbacks ends the load, whichever way it
 * goes.
 */
package app.lornetia

import app.bridge.DeferredAction
import app.core.ServiceFactory
import kotlinx.coroutines.CompletableDeferred

/**
 * The splash ad load step of the startup flow: waits until the splash ad's load callback (DeferredAction kind 7)
 * or fail callback (ServiceFactory kind 11) completes [LorneTiaAds.splashAdDeferred].
 */
suspend fun LoadSplashAdCoroutine(ads: LorneTiaAds) {
    val deferred = CompletableDeferred<Unit>()
    // The deferred is stored before load is called, so a callback that fires at once still finds
    // it.
    ads.splashAdDeferred = deferred
    val onLoaded = DeferredAction(ads, 7)
    val onFailed = ServiceFactory(ads, 11)
    ads.splashAd.load({ onLoaded() }, { onFailed() })
    deferred.await()
}
