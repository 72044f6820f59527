/*
 * Callers load first and call showWithProgress once onReady fires; completion listeners hear the
 * end of that shown flow.
 */
package app.lornetia

/**
 * The startup flow behind the loading screen: loads the splash ad, then shows it with the post-splash checks,
 * reporting progress.
 */
interface SplashAdLoader {
    fun loadAd(onReady: () -> Unit)
    fun showWithProgress(onProgressUpdated: (progress: Float) -> Unit, onDone: () -> Unit)
    /** Runs [listener] once the flow started by [showWithProgress] is done. */
    fun addCompletionListener(listener: () -> Unit)
}
