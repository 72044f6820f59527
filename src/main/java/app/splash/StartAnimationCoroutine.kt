/*
 * Runs the splash animation only on the first request. Any later call goes straight to the next
 * screen, and if there is no animation resource, a fixed two-second delay is used instead.
 */
package app.splash

import app.provider2.LoggerHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Objects

private suspend fun BaseSplashActivity.startAnimation() {
    if (requestCount != 0) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        launchNextScreen()
        return
    }

    Objects.requireNonNull(LoggerHolder.getLoggerInstance())
    requestCount += 1
    if (animationResId <= 0) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        delay(2000)
        launchNextScreen()
        return
    }

    animationView.setAnimation(animationResId)
    animationView.addAnimatorListener(animationListener)

    // Waits up to 1000 ms for the audio job, if there is one; after a timeout the animation plays
    // anyway.
    withTimeoutOrNull(1000) {
        audioJob?.await();
    }

    Objects.requireNonNull(LoggerHolder.getLoggerInstance())
    animationView.playAnimation()
}
