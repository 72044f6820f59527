/*
 * Two separate warm-ups: preloadIfNeeded succeeds at most once per instance, while preloadWebView
 * builds a throwaway WebView on every call.
 */
package app.splash

import android.app.Activity
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Warms up what the first screens after the splash need while the splash still shows.
 */
class SplashSdkPrewarmer {

    private var webViewLoaded = false

    /** Loads the WebView provider once, off the critical path of the first WebView screen. */
    fun preloadIfNeeded(context: Context) {
        if (!webViewLoaded) {
            // A failed attempt leaves the flag false, so the next call retries; runCatching
            // swallows the exception.
            webViewLoaded = runCatching { WebSettings.getDefaultUserAgent(context) }.isSuccess
        }
    }

    /** Creates and drops one WebView, so the next one the game opens starts warm. */
    fun preloadWebView(activity: Activity) {
        runCatching { WebView(activity).destroy() }
    }
}
