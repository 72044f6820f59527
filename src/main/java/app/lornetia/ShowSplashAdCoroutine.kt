/*
 * Sends 0 and then 1 on the producer's channel, and suspends for the ad only while it is on
 * screen.
 */
package app.lornetia

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope

/**
 * The splash ad step of the startup flow, run inside its progress flow: progress 0 when it starts, the splash ad
 * shown if one is loaded, and progress 1 once it is closed, fails or was not shown.
 */
suspend fun ProducerScope<Float>.ShowSplashAdCoroutine(ads: LorneTiaAds) {
    send(0f)
    val finished = CompletableDeferred<Unit>()
    // Both callbacks complete one deferred, and a second complete is ignored.
    val shown = ads.splashAd.show(onClosed = { _, _ -> finished.complete(Unit) }, onFail = { finished.complete(Unit) })
    if (shown) {
        DebugLog.log("Splash ad shown")
        finished.await()
    }
    send(1f)
}
